/*
 * Runs one full-screen Android activity that reads an MJPEG stream over a raw socket and shows
 * each JPEG frame once, or side by side for a stereo headset, with an OSD, telemetry polling and
 * touchpad gestures. The first part connects the activity lifecycle to the B4A runtime: onCreate
 * waits for the first layout, then afterFirstLayout runs process globals, per-activity globals and
 * the activity_create event in that order, and later callbacks are forwarded as events to the
 * underscore-prefixed handlers. All app state is held in static fields shared by those handlers,
 * and views are reached through mostCurrent, so handlers only work while an activity is current. A
 * viewing session runs _btnlancer_click → _startstream → _sock_connected → _astream_newdata →
 * _extractframes → _showimage, three timers drive the OSD, reconnection and short messages, and
 * _closeview ends the session.
 */
package com.seltedor.gear.fpv.vr;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.Window;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.SeekBarWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.phone.PhoneEvents;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;
import anywheresoftware.b4j.object.JavaObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Single activity class: it hosts the B4A lifecycle glue and every app handler as a static method,
 * which the runtime finds by its lowercased event name.
 */
public class main extends Activity implements B4AActivity{
	/**
	 * Instance shown on screen: set in onCreate and onResume and cleared in onPause unless
	 * dontPause is set. Static handlers reach every view through it, so a handler that runs while
	 * it is null would fail on its first view access.
	 */
	public static main mostCurrent;
	/**
	 * Becomes true once WaitForLayout has seen a nonzero layout width. Each onCreate resets it, so
	 * every new instance waits for its own layout before activity_create runs.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create has been raised in this process; its value is passed to
	 * that event as FirstTime.
	 */
	static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so the process-level state is built only once, even when the
     * activity is recreated.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide runtime object created by the first onCreate; events, hooks and timers are
	 * routed through it, and it outlives each activity instance.
	 */
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = false;
    /**
     * Weak reference to a paused instance that was not finishing; the next onCreate finishes it if
     * it is still alive and is not the new instance.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but leaves the runtime unpaused and keeps
     * mostCurrent.
     */
    public static boolean dontPause;
    /**
     * Key pieces cached by decodeString: the first three are filled on first use, and the fourth
     * is rewritten from the seed on every call.
     */
    private static byte[][] keyParts;

public static String _adresse_defaut = "";
public static String _adresse_qidi = "";
public static int _coul_accent;
public static int _coul_carte;
public static int _coul_fond;
public static int _coul_second;
public static String _fichier_reglages = "";
public static String _url_don = "";
public static boolean _running;
public static PhoneEvents _phoneevents;
public static Timer _tmrosd;
public static Timer _tmrreco;
public static Timer _tmrmsg;
/**
 * Receive buffer for socket data. Only bytes [0, _bufferlength) are meaningful; _astream_newdata
 * appends to it and _extractframes removes complete frames from its front.
 */
public static byte[] _streambuffer;
/**
 * Width divided by height of the last decoded frame; _placeimages uses it to size both images.
 */
public static float _aspectratio;
public static String _host = "";
public static boolean _stereo;
/**
 * Time the last frame was shown. A value of 0 means no frame since the stream was (re)started,
 * which keeps status messages visible and turns off stall detection in _tmrosd_tick.
 */
public static long _lastframetime;
/**
 * Frames shown since the last OSD tick; _tmrosd_tick copies it into _fps and resets it each
 * second.
 */
public static int _framecount;
public static String _path = "";
public static int _port;
/**
 * Count of valid bytes in _streambuffer.
 */
public static int _bufferlength;
/**
 * Index where the next marker scan resumes, so bytes already checked are not scanned again.
 */
public static int _scanpos;
/**
 * Index of the start marker of a frame whose end has not arrived yet, or -1 when no frame is in
 * progress.
 */
public static int _imagestart;
public static Phone.PhoneWakeState _wakestate;
public static long _starttime;
/**
 * Consecutive telemetry failures; a successful parse resets it, and reaching 3 starts a back-off.
 */
public static int _retrycount;
/**
 * Time before which _readtelemetry skips its request; 0 means no back-off.
 */
public static long _telemetrydeadline;
/**
 * Horizontal shift in dip applied to each eye image in stereo mode, kept within -100..100 by the
 * gestures and the slider mapping.
 */
public static int _eyespacing;
public static boolean _diagnostics;
public static String _language = "";
/**
 * Image width as a percentage of the eye panel width, kept within 50..150.
 */
public static int _zoom;
public static SocketWrapper _socket;
public static long _touchdowntime;
public static AsyncStreams _astream;
/**
 * Phone battery percentage, or -1 until the first battery event; while it is negative the OSD
 * leaves the phone battery out.
 */
public static int _batterylevel;
public static int _fps;
public static boolean _telemetryrunning;
public static float _touchstartx;
public static float _touchstarty;
public static float _hoverstartx;
public static float _hoverstarty;
public static long _lasthovertime;

    public Common __c = null;
public PanelWrapper _setuppanel = null;
public PanelWrapper _camerapanel = null;
public PanelWrapper _headsetpanel = null;
public EditTextWrapper _addressfield = null;
public ButtonWrapper _savebutton = null;
public ButtonWrapper _testbutton = null;
public ButtonWrapper _startbutton = null;
public ButtonWrapper _languagebutton = null;
public LabelWrapper _donationlabel = null;
public LabelWrapper _infolabel = null;
public LabelWrapper _sizelabel = null;
public LabelWrapper _gaplabel = null;
public SeekBarWrapper _zoomslider = null;
public SeekBarWrapper _gapslider = null;
public CompoundButtonWrapper.CheckBoxWrapper _stereocheck = null;
public CompoundButtonWrapper.CheckBoxWrapper _osdcheck = null;
public PanelWrapper _viewpanel = null;
public PanelWrapper _lefteyepanel = null;
public PanelWrapper _righteyepanel = null;
public ImageViewWrapper _leftimage = null;
public ImageViewWrapper _rightimage = null;
public LabelWrapper _osdtopleft = null;
public LabelWrapper _osdbottomleft = null;
public LabelWrapper _leftmessage = null;
public LabelWrapper _osdtopright = null;
public LabelWrapper _osdbottomright = null;
public LabelWrapper _rightmessage = null;
public LabelWrapper _quitlabel = null;
/**
 * Last telemetry JSON object. It is re-initialized to an empty map whenever a request or parse
 * fails, so _telemetryvalue then shows "--".
 */
public Map _telemetrymap = null;
public CompoundButtonWrapper.CheckBoxWrapper _diagcheck = null;
public LabelWrapper _debuglabelleft = null;
public LabelWrapper _debuglabelright = null;
public starter _starter = null;
public httputils2service _httputils2service = null;

	/**
	 * Cached result of the activity_keypress lookup; null until the first key press, so the lookup
	 * runs only once.
	 */
	private Boolean onKeySubExist = null;
	private Boolean onKeyUpSubExist = null;

	/**
	 * Creates the process runtime on first launch, or finishes a stale instance on relaunch. It
	 * then installs an empty BALayout and defers all app setup until that layout has a real size.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
        // The first instance in the process builds processBA, loads its handler table and records
        // the display density that dip conversions depend on.
        if (processBA == null) {		
            processBA = new BA(this.getApplicationContext(), null, null, "com.seltedor.gear.fpv.vr", "com.seltedor.gear.fpv.vr.main");
			processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
        // Keeps the runtime paused until afterFirstLayout has raised create and resume.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		// requestFeature has to run before setContentView, which is why the title and fullscreen
		// flags are set here and not after the layout is installed.
		if (!includeTitle) {
        	this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        if (fullScreen) {
        	getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        			android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		
		// Clears the old activity reference so nothing targets the previous instance until
		// afterFirstLayout stores the new one.
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The layout wait is posted only when startFromActivity returns true; the 5 ms delay gives
        // the view system a chance to measure the layout first.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the layout has a nonzero width, then fixes its size and continues
	 * with afterFirstLayout. Polling stops early if another poll already finished or if no
	 * instance is current.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Pins the measured size into the layout params so the percentage-based positions
			// computed later stay constant.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Finishes creation once the layout size is known. It builds the activity runtime and wrapper,
	 * runs process globals, activity globals and activity_create in that order, and then raises
	 * activity_resume. The order matters because activity_create uses timers and wrappers that the
	 * two globals steps create.
	 */
	private void afterFirstLayout() {
        // A newer instance may have replaced this one while the layout was pending; in that case
        // nothing is set up.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.seltedor.gear.fpv.vr", "com.seltedor.gear.fpv.vr.main");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // In shell mode the runtime receives SHELL on first run and a CREATE event with the new
        // objects, and the activity wrapper is rebuilt for that mode.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "com.seltedor.gear.fpv.vr.main", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals run only once per process, while activity globals are reset for every
        // new instance.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (main) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// The activity_create handler may have replaced or paused this instance, so resume is
		// raised only if it is still current.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // The options menu is invalidated through reflection, so the call only happens on API
        // levels that have it and a failure is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
    }
	/**
	 * Menu items gather here before onCreateOptionsMenu turns them into real menu entries.
	 */
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	/**
	 * Enables the action bar home button when a home-click handler exists, then gives a hook the
	 * first chance to fill the menu. Each stored item becomes a menu entry whose click raises
	 * "<event>_click".
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
        // A hook that returns true takes over the menu, and the stored items are skipped.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		if (menuItems == null)
			return false;
		for (B4AMenuItem mi : menuItems) {
			MenuItem menuItem = menu.add(mi.title);
			if (mi.drawable != null)
				menuItem.setIcon(mi.drawable);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (mi.addToBar) {
				        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(menuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lowercased with the runtime's locale so it matches the handler
			// table built by loadHtSubs.
			menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(mi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}	 
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
    // The home button has its own event; all other items are handled by the per-item listeners
    // added in onCreateOptionsMenu.
    if (item.getItemId() == android.R.id.home) { 
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    /**
     * Forwards focus changes only when a handler exists, so the event is never raised for nothing.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Raises the item's click event from the UI thread, passing the item title as the sender, and
	 * always reports the click as consumed.
	 */
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
	public static Class<?> getObject() {
		return main.class;
	}
    /**
     * Gives a hook first refusal, then sends the key to activity_keypress when that handler
     * exists. Back on API 18 and later is always consumed at once and processed on a later
     * message, while other keys are processed inline and fall through to the default when not
     * consumed.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// Processing back asynchronously means the key is reported as consumed before the
			// handler decides; if the handler returns false, HandleKeyDelayed finishes the
			// activity itself.
			if (keyCode == KeyCodes.KEYCODE_BACK &&
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				HandleKeyDelayed hke = new HandleKeyDelayed();
				hke.kc = keyCode;
				BA.handler.post(hke);
				return true;
			}
			else {
				if (new HandleKeyDelayed().runDirectly(keyCode))
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Runs activity_keypress either inline or as a posted message, using kc in the posted case.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// A null result (handler threw or returned nothing) or true consumes the key. A false
			// result on back finishes the activity, which matches what the default back behaviour
			// would have done.
			if (res == null || res == true)
                return true;
            else if (keyCode == KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
			return false;
		}
	}
	/**
	 * Same pattern as onKeyDown for activity_keyup, without the back-key special case.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
                return true;
            }
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    /**
     * Ignores pauses before creation finished and pauses of a replaced instance. Otherwise it
     * dismisses message boxes, raises activity_pause with the finishing flag, and unless dontPause
     * is set marks the runtime paused and clears mostCurrent.
     */
    @Override 
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (main) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        // Clearing mostCurrent here is why every handler that runs after a pause has to tolerate
        // having no current activity.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // Only an instance that is not finishing is remembered, so the next onCreate can finish
        // it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}


    @Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    /**
     * Makes this instance current again and, once creation has finished, posts the resume event
     * instead of raising it here.
     */
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Raises activity_resume on a later message, but only if the instance it was created for is
     * still current, so a resume queued for a replaced instance is dropped.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			main mc = mostCurrent;
			if (mc == null || mc != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
		    // Checked again after logging, in case the activity changed while this message was
		    // running.
		    if (mc != mostCurrent)
		        return;
		    processBA.raiseEvent(mc._activity, "activity_resume", (Object[])null);
		}
    }
    /**
     * Hands the result to the runtime's pending-result handling first, then lets hooks see the
     * codes; the data intent is not passed to the hooks.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
    private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
    }
    /**
     * Raises one activity_permissionresult event per permission, with a boolean that is true when
     * that permission was granted.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		for (int i = 0;i < permissions.length;i++) {
			Object[] o = new Object[] {permissions[i], grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED};
			processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
		}
			
	}

/**
 * True while an instance is current, which is the same condition the static handlers need to reach
 * views.
 */
public static boolean isAnyActivityVisible() {
    return mostCurrent != null;
}
/**
 * Builds the whole UI and prepares the periodic helpers. The language has to be loaded first
 * because both UI builders call _tr, and _loadsettings has to come after them because it writes
 * into the fields and sliders they create. The timers are only initialized here; they start when a
 * session or an event enables them.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.setColor(_coul_fond);
_loadlanguage();
_buildsetupui();
_buildviewui();
_loadsettings();
mostCurrent._telemetrymap.Initialize();
// Battery events arrive as _pe_batterychanged through the "pe" prefix.
_phoneevents.Initialize(processBA,"pe");
// The OSD ticks every 1000 ms, reconnect attempts wait 2000 ms, and transient messages last 1500
// ms.
_tmrosd.Initialize(processBA,"tmrOSD",(long) (1000L));
_tmrreco.Initialize(processBA,"tmrReco",(long) (2000L));
_tmrmsg.Initialize(processBA,"tmrMsg",(long) (1500L));
return "";
}
/**
 * Maps hardware keys to view actions while a session runs. Returning true consumes the key;
 * returning false lets HandleKeyDelayed apply the default, so back finishes the activity when no
 * session is running.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
// headset hook, search and assistant keys are swallowed
if (_keycode==KeyEvent.KEYCODE_HEADSETHOOK || _keycode==KeyEvent.KEYCODE_SEARCH || _keycode==KeyEvent.KEYCODE_ASSIST || _keycode==KeyEvent.KEYCODE_VOICE_ASSIST) { 
_diag("TOUCHE bloquée (assistant) code "+BA.NumberToString(_keycode));
return true;
 };
// Outside a session only the assistant keys above are blocked; every other key keeps its normal
// meaning.
if (!_running) { 
return false;};
_diag("TOUCHE code "+BA.NumberToString(_keycode));
// switchObjectToInt returns the position of the key code in this list: back → 0, right → 1, left →
// 2, up → 3, down → 4, centre → 5, enter → 6, and -1 for anything else, which is not consumed.
switch (BA.switchObjectToInt(_keycode,KeyCodes.KEYCODE_BACK,KeyCodes.KEYCODE_DPAD_RIGHT,KeyCodes.KEYCODE_DPAD_LEFT,KeyCodes.KEYCODE_DPAD_UP,KeyCodes.KEYCODE_DPAD_DOWN,KeyCodes.KEYCODE_DPAD_CENTER,KeyCodes.KEYCODE_ENTER)) {
case 0: {
_closeview();
return true; }
case 1: {
_gestureaction("DROITE");
return true; }
case 2: {
_gestureaction("GAUCHE");
return true; }
case 3: {
_gestureaction("HAUT");
return true; }
case 4: {
_gestureaction("BAS");
return true; }
// Centre and enter share one case, so both count as a tap.
case 5: 
case 6: {
_gestureaction("APPUI");
return true; }
}
;
return false;
}
/**
 * Leaving the activity ends the session, which also closes the socket and releases the keep-alive.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
if (_running) { 
_closeview();};
return "";
}
/**
 * The system bars can come back while the activity is in the background, so they are hidden again
 * on return during a session.
 */
public static String  _activity_resume() throws Exception{
if (_running) { 
_hidesystembars();};
return "";
}
/**
 * Decodes the JPEG found in _streambuffer[_depart, _depart+_longueur) and shows it in the left
 * image, and also in the right image in stereo mode. A decode failure only logs and drops that
 * frame.
 */
public static String  _showimage(int _depart,int _longueur) throws Exception{
CanvasWrapper.BitmapWrapper _bmp = null;
File.InputStreamWrapper _flux = null;
float _nvratio = 0f;
try { 
_flux = new File.InputStreamWrapper();
_flux.InitializeFromBytesArray(_streambuffer,_depart,_longueur);
_bmp = new CanvasWrapper.BitmapWrapper();
_bmp.Initialize2(_flux.getObject());
_flux.Close();
// A frame whose bytes do not decode leaves the bitmap uninitialized and is skipped without
// counting.
if (!_bmp.IsInitialized()) { 
return "";};
_nvratio = (float) (_bmp.getWidth()/(double)_bmp.getHeight());
// The layout is recomputed only when the ratio moves by more than 0.01. A 640×480 frame gives
// 1.3333, equal to the default, so nothing changes; a 1280×720 frame gives 1.7778, so both images
// are resized.
if (Common.Abs(_nvratio-_aspectratio)>0.01) { 
_aspectratio = _nvratio;
_placeimages();
 };
mostCurrent._leftimage.setBitmap(_bmp.getObject());
if (_stereo) { 
mostCurrent._rightimage.setBitmap(_bmp.getObject());};
// The first frame after a (re)connect clears the connecting message.
if (_lastframetime==0L) { 
_setstreammessage("");};
_lastframetime = DateTime.getNow();
_framecount = (int) (_framecount+1);
 } 
       catch (Exception e12) {
			processBA.setLastException(e12);
Common.LogImpl("","Image ignorée : "+BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
 };
return "";
}
public static boolean  _parseurl(String _url) throws Exception{
String _reste = "";
int _debut = 0;
int _deuxpoints = 0;
if (!_url.startsWith("http://")) { 
return false;};
_reste = _url.substring((int) (7));
_debut = _reste.indexOf("/");
if (_debut==-1) { 
_path = "/";
 }else {
_path = _reste.substring(_debut);
_reste = _reste.substring((int) (0),_debut);
 };
_deuxpoints = _reste.indexOf(":");
if (_deuxpoints==-1) { 
_host = _reste;
_port = (int) (80);
 }else {
_host = _reste.substring((int) (0),_deuxpoints);
if (!Common.IsNumber(_reste.substring(_deuxpoints+1))) { 
return false;};
// The port is parsed as a double and truncated, so any text that IsNumber accepts becomes an
// integer port.
_port = (int) (Double.parseDouble(_reste.substring(_deuxpoints+1)));
 };
// _host and _path have already been written when this returns false, but callers stop at false.
return _host.length()!=0;
}
/**
 * A read error or closed stream marks the stream as frameless, shows a retry message and arms the
 * one-shot 2 s reconnect timer.
 */
public static String  _astream_error() throws Exception{
if (!_running) { 
return "";};
_lastframetime = (long) (0);
_setstreammessage(_tr("FLUX COUPE - NOUVEL ESSAI...","STREAM LOST - RETRYING..."));
_tmrreco.setEnabled(true);
return "";
}
/**
 * Appends each received chunk to _streambuffer and scans it for complete frames.
 */
public static String  _astream_newdata(byte[] _buffer) throws Exception{
if (!_running) { 
return "";};
// When a chunk would overrun the buffer, all buffered data and any partly received frame are
// discarded and the chunk is stored from index 0.
if (_bufferlength+_buffer.length>_streambuffer.length) { 
_bufferlength = (int) (0);
_scanpos = (int) (0);
_imagestart = (int) (-1);
 };
_arraycopy(_buffer,(int) (0),_streambuffer,_bufferlength,_buffer.length);
_bufferlength = (int) (_bufferlength+_buffer.length);
_extractframes();
return "";
}
/**
 * A stream that ends normally is handled exactly like an error, so the view keeps reconnecting.
 */
public static String  _astream_terminated() throws Exception{
_astream_error();
return "";
}
public static String  _btnenregistrer_click() throws Exception{
if (_settingsvalid()) { 
_savesettings();};
return "";
}
/**
 * Starts a viewing session. It validates and parses the address, saves the settings, applies the
 * stereo and OSD choices, swaps to the view panel, resets the session counters, keeps the screen
 * awake and opens the stream.
 */
public static String  _btnlancer_click() throws Exception{
if (!_settingsvalid()) { 
return "";};
if (!_parseurl(mostCurrent._addressfield.getText().trim())) { 
_showmessage(_tr("Adresse non reconnue (http://hote:port/chemin).","Address not recognised (http://host:port/path)."),Colors.RGB((int) (255),(int) (90),(int) (90)));
return "";
 };
// Saving happens before the session starts, so the address used is also the one restored by
// _loadsettings next time.
_savesettings();
_stereo = mostCurrent._stereocheck.getChecked();
_placeimages();
mostCurrent._osdtopleft.setVisible(mostCurrent._osdcheck.getChecked());
mostCurrent._osdbottomleft.setVisible(mostCurrent._osdcheck.getChecked());
mostCurrent._osdtopright.setVisible(mostCurrent._osdcheck.getChecked());
mostCurrent._osdbottomright.setVisible(mostCurrent._osdcheck.getChecked());
mostCurrent._osdtopleft.setText(BA.ObjectToCharSequence(""));
mostCurrent._osdbottomleft.setText(BA.ObjectToCharSequence(""));
mostCurrent._osdtopright.setText(BA.ObjectToCharSequence(""));
mostCurrent._osdbottomright.setText(BA.ObjectToCharSequence(""));
// The quit label is brought to the front after the view panel so it stays above the eye images.
mostCurrent._setuppanel.setVisible(false);
mostCurrent._viewpanel.setVisible(true);
mostCurrent._viewpanel.BringToFront();
mostCurrent._quitlabel.BringToFront();
_running = true;
_starttime = DateTime.getNow();
_lastframetime = (long) (0);
_framecount = (int) (0);
mostCurrent._telemetrymap.Initialize();
_retrycount = (int) (0);
_telemetrydeadline = (long) (0);
// Keeps the screen on during the session; _closeview releases it.
Phone.PhoneWakeState.KeepAlive(processBA,true);
_hidesystembars();
_diagnostics = mostCurrent._diagcheck.getChecked();
mostCurrent._debuglabelleft.setVisible(_diagnostics);
mostCurrent._debuglabelright.setVisible(_diagnostics);
_diag(_tr("DIAGNOSTIC : touche le pavé, glisse, appuie...","DIAGNOSTICS: tap, swipe, press the touchpad..."));
_tmrosd.setEnabled(true);
_startstream();
return "";
}
/**
 * Switches between "fr" and "en" and rebuilds both screens so every _tr text is evaluated again.
 * The settings are saved first so the current field values and the new language are what
 * _loadsettings reads back into the rebuilt views.
 */
public static String  _btnlangue_click() throws Exception{
if ((_language).equals("fr")) { 
_language = "en";
 }else {
_language = "fr";
 };
_savesettings();
// Both builders add new views to the activity, so the old ones are removed first to avoid stacking
// two copies.
mostCurrent._activity.RemoveAllViews();
_buildsetupui();
_buildviewui();
_loadsettings();
_showmessage(_tr("Langue : français","Language: English"),_coul_accent);
return "";
}
/**
 * Fills the field with _adresse_defaut and saves it only if that address passes _settingsvalid.
 */
public static String  _btntest_click() throws Exception{
mostCurrent._addressfield.setText(BA.ObjectToCharSequence(_adresse_defaut));
if (_settingsvalid()) { 
_savesettings();};
return "";
}
/**
 * Sets _language from the saved "langue" entry when the settings file has one; otherwise "fr" when
 * the device locale's language is French and "en" for any other language.
 */
public static String  _loadlanguage() throws Exception{
Map _m = null;
JavaObject _loc = null;
if (File.Exists(File.getDirInternal(),_fichier_reglages)) { 
_m = File.ReadMap(File.getDirInternal(),_fichier_reglages);
if (_m.ContainsKey((Object)("langue"))) { 
_language = BA.ObjectToString(_m.Get((Object)("langue")));
return "";
 };
 };
// no saved choice: follow the device locale
_loc = new JavaObject();
_loc.InitializeStatic("java.util.Locale");
if (BA.ObjectToString(_loc.RunMethodJO("getDefault",(Object[])(Common.Null)).RunMethod("getLanguage",(Object[])(Common.Null))).equals("fr")) { 
_language = "fr";
 }else {
_language = "en";
 };
return "";
}
/**
 * Copies the saved settings into the setup controls. When the file or a key is missing, the
 * address falls back to _adresse_defaut, zoom to 100, spacing to 0, and stereo and OSD to on; when
 * there is no file at all, _zoom and _eyespacing keep their current values.
 */
public static String  _loadsettings() throws Exception{
Map _m = null;
String _adresse = "";
String _lue = "";
String _sstereo = "";
String _sosd = "";
_adresse = _adresse_defaut;
if (File.Exists(File.getDirInternal(),_fichier_reglages)) { 
_m = File.ReadMap(File.getDirInternal(),_fichier_reglages);
_lue = BA.ObjectToString(_m.GetDefault((Object)("adresse"),(Object)(_adresse_defaut)));
_zoom = (int) (BA.ObjectToNumber(_m.GetDefault((Object)("zoom"),(Object)(100))));
_eyespacing = (int) (BA.ObjectToNumber(_m.GetDefault((Object)("decalage"),(Object)(0))));
_sstereo = BA.ObjectToString(_m.GetDefault((Object)("stereo"),(Object)("true")));
_sosd = BA.ObjectToString(_m.GetDefault((Object)("osd"),(Object)("true")));
// A file without the "marqueur" key whose address equals _adresse_qidi loads _adresse_defaut
// instead. _savesettings always writes that key, so after any save the stored address is used
// unchanged.
_adresse = !_m.ContainsKey((Object)("marqueur")) && _lue.equals(_adresse_qidi) ? _adresse_defaut : _lue;
 }else {
_sstereo = "true";
_sosd = "true";
 };
mostCurrent._addressfield.setText(BA.ObjectToCharSequence(_adresse));
// The sliders hold offset values: zoom 50..150 maps to 0..100 and spacing -100..100 maps to
// 0..200; the valuechanged handlers reverse these mappings.
mostCurrent._zoomslider.setValue((int) (_zoom-50));
mostCurrent._gapslider.setValue((int) (_eyespacing+100));
if (_sstereo.equals("true")) { 
mostCurrent._stereocheck.setChecked(true);}
else {
mostCurrent._stereocheck.setChecked(false);};
if (_sosd.equals("true")) { 
mostCurrent._osdcheck.setChecked(true);}
else {
mostCurrent._osdcheck.setChecked(false);};
_updatesettinglabels();
return "";
}
/**
 * Closes any previous connection, empties the frame parser state so leftover bytes are not mixed
 * with the new stream, and starts an asynchronous connect. The result arrives in _sock_connected
 * through the "sock" prefix.
 */
public static String  _startstream() throws Exception{
_closestream();
_bufferlength = (int) (0);
_scanpos = (int) (0);
_imagestart = (int) (-1);
_setstreammessage(_tr("CONNEXION A ","CONNECTING TO ")+_host+":"+BA.NumberToString(_port)+"...");
_socket.Initialize("sock");
// The connect attempt times out after 4000 ms and then reports failure to _sock_connected.
_socket.Connect(processBA,_host,_port,(int) (4000));
return "";
}
/**
 * Builds the setup screen: a title, language and donation buttons at the top right, two cards side
 * by side (camera address with save/test/info/diagnostics, and headset size, spacing, stereo and
 * OSD), and a full-width start button. Event prefixes such as "btnLancer" connect each control to
 * its _..._click or _..._valuechanged handler.
 */
public static String  _buildsetupui() throws Exception{
int _largeur = 0;
int _hauteur = 0;
mostCurrent._setuppanel.Initialize(mostCurrent.activityBA,"");
mostCurrent._activity.AddView(mostCurrent._setuppanel.getObject(),(int) (0),(int) (0),Common.PerXToCurrent((float) (100),mostCurrent.activityBA),Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._setuppanel.AddView(_newlabel("FPV VR",(float) (24),Colors.White).getObject(),Common.PerXToCurrent((float) (5),mostCurrent.activityBA),Common.PerYToCurrent((float) (3),mostCurrent.activityBA),Common.PerXToCurrent((float) (60),mostCurrent.activityBA),Common.DipToCurrent((int) (40)));
mostCurrent._setuppanel.AddView(_newlabel(_tr("Paramétrage caméra et casque","Camera and headset setup")+"",(float) (13),Colors.Gray).getObject(),Common.PerXToCurrent((float) (5),mostCurrent.activityBA),Common.PerYToCurrent((float) (3),mostCurrent.activityBA)+Common.DipToCurrent((int) (38)),Common.PerXToCurrent((float) (60),mostCurrent.activityBA),Common.DipToCurrent((int) (22)));
mostCurrent._languagebutton.Initialize(mostCurrent.activityBA,"btnLangue");
mostCurrent._languagebutton.setText(BA.ObjectToCharSequence(_tr("EN","FR")));
_stylebutton(mostCurrent._languagebutton,_coul_second,(float) (13));
// The language button sits 104 dip left of the 95% line and is 52 dip wide, which leaves an 8 dip
// gap before the 44 dip donation label placed 44 dip left of that line.
mostCurrent._setuppanel.AddView(mostCurrent._languagebutton.getObject(),(int) (Common.PerXToCurrent((float) (95),mostCurrent.activityBA)-Common.DipToCurrent((int) (104))),(int) (Common.DipToCurrent((int) (4))+Common.PerYToCurrent((float) (3),mostCurrent.activityBA)),Common.DipToCurrent((int) (52)),Common.DipToCurrent((int) (36)));
mostCurrent._donationlabel.Initialize(mostCurrent.activityBA,"lblDon");
mostCurrent._donationlabel.setText(BA.ObjectToCharSequence("♥"));
mostCurrent._donationlabel.setTextSize((float) (22));
mostCurrent._donationlabel.setTextColor(Colors.RGB((int) (235),(int) (70),(int) (90)));
mostCurrent._donationlabel.setGravity(Gravity.CENTER);
mostCurrent._donationlabel.setBackground(_newbackground(_coul_second,Common.DipToCurrent((int) (8))).getObject());
mostCurrent._setuppanel.AddView(mostCurrent._donationlabel.getObject(),(int) (Common.PerXToCurrent((float) (95),mostCurrent.activityBA)-Common.DipToCurrent((int) (44))),(int) (Common.PerYToCurrent((float) (3),mostCurrent.activityBA)+Common.DipToCurrent((int) (4))),Common.DipToCurrent((int) (44)),Common.DipToCurrent((int) (36)));
// Each card is 43% of the width; with left edges at 5% and 52% there is a 4% gap between them and
// 5% margins on both sides.
_largeur = Common.PerXToCurrent((float) (43),mostCurrent.activityBA);
_hauteur = Common.PerYToCurrent((float) (60),mostCurrent.activityBA);
mostCurrent._camerapanel.Initialize(mostCurrent.activityBA,"");
mostCurrent._camerapanel.setBackground(_newbackground(_coul_carte,Common.DipToCurrent((int) (12))).getObject());
mostCurrent._setuppanel.AddView(mostCurrent._camerapanel.getObject(),Common.PerXToCurrent((float) (5),mostCurrent.activityBA),Common.PerYToCurrent((float) (18),mostCurrent.activityBA),_largeur,_hauteur);
mostCurrent._camerapanel.AddView(_newlabel(_tr("CAMÉRA","CAMERA"),(float) (14),_coul_accent).getObject(),Common.DipToCurrent((int) (12)),Common.DipToCurrent((int) (8)),(int) (_largeur-Common.DipToCurrent((int) (24))),Common.DipToCurrent((int) (24)));
mostCurrent._addressfield.Initialize(mostCurrent.activityBA,"txtFlux");
mostCurrent._addressfield.setHint("http://192.168.4.1:81/stream");
mostCurrent._addressfield.setSingleLine(true);
mostCurrent._addressfield.setTextSize((float) (14));
mostCurrent._addressfield.setTextColor(Colors.White);
mostCurrent._addressfield.setHintColor(Colors.Gray);
mostCurrent._camerapanel.AddView(mostCurrent._addressfield.getObject(),Common.DipToCurrent((int) (8)),Common.DipToCurrent((int) (36)),(int) (_largeur-Common.DipToCurrent((int) (16))),Common.DipToCurrent((int) (48)));
mostCurrent._savebutton.Initialize(mostCurrent.activityBA,"btnEnregistrer");
mostCurrent._savebutton.setText(BA.ObjectToCharSequence(_tr("ENREGISTRER","SAVE")));
_stylebutton(mostCurrent._savebutton,_coul_second,(float) (13));
// Save and test each get (card width − 36 dip)/2. Save starts at 12 dip and test at 24 dip + half,
// leaving 12 dip margins on both sides and between them.
mostCurrent._camerapanel.AddView(mostCurrent._savebutton.getObject(),Common.DipToCurrent((int) (12)),Common.DipToCurrent((int) (92)),(int) ((_largeur-Common.DipToCurrent((int) (36)))/(double)2),Common.DipToCurrent((int) (40)));
mostCurrent._testbutton.Initialize(mostCurrent.activityBA,"btnTest");
mostCurrent._testbutton.setText(BA.ObjectToCharSequence("TEST"));
_stylebutton(mostCurrent._testbutton,_coul_second,(float) (13));
mostCurrent._camerapanel.AddView(mostCurrent._testbutton.getObject(),(int) (Common.DipToCurrent((int) (24))+(_largeur-Common.DipToCurrent((int) (36)))/(double)2),Common.DipToCurrent((int) (92)),(int) ((_largeur-Common.DipToCurrent((int) (36)))/(double)2),Common.DipToCurrent((int) (40)));
mostCurrent._infolabel.Initialize(mostCurrent.activityBA,"");
mostCurrent._infolabel.setTextSize((float) (13));
mostCurrent._infolabel.setTextColor(Colors.LightGray);
mostCurrent._infolabel.setText(BA.ObjectToCharSequence(_tr("Connecte le téléphone au WiFi de la caméra.","Connect the phone to the camera WiFi.")));
mostCurrent._camerapanel.AddView(mostCurrent._infolabel.getObject(),Common.DipToCurrent((int) (12)),Common.DipToCurrent((int) (138)),(int) (_largeur-Common.DipToCurrent((int) (24))),Common.DipToCurrent((int) (40)));
mostCurrent._diagcheck.Initialize(mostCurrent.activityBA,"");
mostCurrent._diagcheck.setText(BA.ObjectToCharSequence(_tr("Diagnostic pavé tactile","Touchpad diagnostics")));
mostCurrent._diagcheck.setTextColor(Colors.LightGray);
mostCurrent._diagcheck.setTextSize((float) (12));
mostCurrent._camerapanel.AddView(mostCurrent._diagcheck.getObject(),Common.DipToCurrent((int) (8)),Common.DipToCurrent((int) (176)),(int) (_largeur-Common.DipToCurrent((int) (16))),Common.DipToCurrent((int) (36)));
mostCurrent._headsetpanel.Initialize(mostCurrent.activityBA,"");
mostCurrent._headsetpanel.setBackground(_newbackground(_coul_carte,Common.DipToCurrent((int) (12))).getObject());
mostCurrent._setuppanel.AddView(mostCurrent._headsetpanel.getObject(),Common.PerXToCurrent((float) (52),mostCurrent.activityBA),Common.PerYToCurrent((float) (18),mostCurrent.activityBA),_largeur,_hauteur);
mostCurrent._headsetpanel.AddView(_newlabel(_tr("RÉGLAGES CASQUE","HEADSET SETTINGS"),(float) (14),_coul_accent).getObject(),Common.DipToCurrent((int) (12)),Common.DipToCurrent((int) (8)),(int) (_largeur-Common.DipToCurrent((int) (24))),Common.DipToCurrent((int) (24)));
// These labels are replaced by new wrappers from _newlabel, not the ones created in _globals.
mostCurrent._sizelabel = _newlabel("",(float) (13),Colors.White);
mostCurrent._headsetpanel.AddView(mostCurrent._sizelabel.getObject(),Common.DipToCurrent((int) (12)),Common.DipToCurrent((int) (32)),(int) (_largeur-Common.DipToCurrent((int) (24))),Common.DipToCurrent((int) (22)));
mostCurrent._zoomslider.Initialize(mostCurrent.activityBA,"sbZoom");
mostCurrent._zoomslider.setMax((int) (100));
mostCurrent._headsetpanel.AddView(mostCurrent._zoomslider.getObject(),Common.DipToCurrent((int) (4)),Common.DipToCurrent((int) (52)),(int) (_largeur-Common.DipToCurrent((int) (8))),Common.DipToCurrent((int) (32)));
mostCurrent._gaplabel = _newlabel("",(float) (13),Colors.White);
mostCurrent._headsetpanel.AddView(mostCurrent._gaplabel.getObject(),Common.DipToCurrent((int) (12)),Common.DipToCurrent((int) (86)),(int) (_largeur-Common.DipToCurrent((int) (24))),Common.DipToCurrent((int) (22)));
mostCurrent._gapslider.Initialize(mostCurrent.activityBA,"sbDecalage");
mostCurrent._gapslider.setMax((int) (200));
mostCurrent._headsetpanel.AddView(mostCurrent._gapslider.getObject(),Common.DipToCurrent((int) (4)),Common.DipToCurrent((int) (106)),(int) (_largeur-Common.DipToCurrent((int) (8))),Common.DipToCurrent((int) (32)));
mostCurrent._stereocheck.Initialize(mostCurrent.activityBA,"chkStereo");
mostCurrent._stereocheck.setText(BA.ObjectToCharSequence(_tr("Vue stéréo (casque Gear VR)","Stereo view (Gear VR headset)")));
mostCurrent._stereocheck.setTextColor(Colors.White);
mostCurrent._stereocheck.setTextSize((float) (13));
mostCurrent._headsetpanel.AddView(mostCurrent._stereocheck.getObject(),Common.DipToCurrent((int) (8)),Common.DipToCurrent((int) (140)),(int) (_largeur-Common.DipToCurrent((int) (16))),Common.DipToCurrent((int) (36)));
mostCurrent._osdcheck.Initialize(mostCurrent.activityBA,"");
mostCurrent._osdcheck.setText(BA.ObjectToCharSequence(_tr("Infos de vol (OSD)","Flight info (OSD)")));
mostCurrent._osdcheck.setTextColor(Colors.White);
mostCurrent._osdcheck.setTextSize((float) (13));
mostCurrent._headsetpanel.AddView(mostCurrent._osdcheck.getObject(),Common.DipToCurrent((int) (8)),Common.DipToCurrent((int) (176)),(int) (_largeur-Common.DipToCurrent((int) (16))),Common.DipToCurrent((int) (36)));
mostCurrent._startbutton.Initialize(mostCurrent.activityBA,"btnLancer");
mostCurrent._startbutton.setText(BA.ObjectToCharSequence(_tr("LANCER LA VUE","START VIEW")));
_stylebutton(mostCurrent._startbutton,_coul_accent,(float) (17));
mostCurrent._setuppanel.AddView(mostCurrent._startbutton.getObject(),Common.PerXToCurrent((float) (5),mostCurrent.activityBA),Common.PerYToCurrent((float) (82),mostCurrent.activityBA),Common.PerXToCurrent((float) (90),mostCurrent.activityBA),Common.DipToCurrent((int) (50)));
return "";
}
/**
 * Builds the hidden viewing screen: a black full-screen panel holding two eye panels, each with an
 * image, top and bottom OSD labels, a centred message label and a diagnostics label. The touchpad
 * listeners and a round quit label are added as well. Labels start at a 10 dip placeholder size
 * until _placeimages lays them out.
 */
public static String  _buildviewui() throws Exception{
mostCurrent._viewpanel.Initialize(mostCurrent.activityBA,"pnlVue");
mostCurrent._viewpanel.setColor(Colors.Black);
mostCurrent._activity.AddView(mostCurrent._viewpanel.getObject(),(int) (0),(int) (0),Common.PerXToCurrent((float) (100),mostCurrent.activityBA),Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._viewpanel.setVisible(false);
mostCurrent._lefteyepanel.Initialize(mostCurrent.activityBA,"");
mostCurrent._lefteyepanel.setColor(Colors.Black);
mostCurrent._viewpanel.AddView(mostCurrent._lefteyepanel.getObject(),(int) (0),(int) (0),Common.PerXToCurrent((float) (50),mostCurrent.activityBA),Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._leftimage.Initialize(mostCurrent.activityBA,"");
mostCurrent._leftimage.setGravity(Gravity.FILL);
mostCurrent._lefteyepanel.AddView(mostCurrent._leftimage.getObject(),(int) (0),(int) (0),Common.PerXToCurrent((float) (50),mostCurrent.activityBA),Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._osdtopleft = _newosdlabel();
mostCurrent._lefteyepanel.AddView(mostCurrent._osdtopleft.getObject(),(int) (0),(int) (0),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (10)));
mostCurrent._osdbottomleft = _newosdlabel();
mostCurrent._lefteyepanel.AddView(mostCurrent._osdbottomleft.getObject(),(int) (0),(int) (0),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (10)));
mostCurrent._leftmessage = _newosdlabel();
mostCurrent._lefteyepanel.AddView(mostCurrent._leftmessage.getObject(),(int) (0),(int) (0),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (10)));
mostCurrent._righteyepanel.Initialize(mostCurrent.activityBA,"");
mostCurrent._righteyepanel.setColor(Colors.Black);
mostCurrent._viewpanel.AddView(mostCurrent._righteyepanel.getObject(),Common.PerXToCurrent((float) (50),mostCurrent.activityBA),(int) (0),Common.PerXToCurrent((float) (50),mostCurrent.activityBA),Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._rightimage.Initialize(mostCurrent.activityBA,"");
mostCurrent._rightimage.setGravity(Gravity.FILL);
mostCurrent._righteyepanel.AddView(mostCurrent._rightimage.getObject(),(int) (0),(int) (0),Common.PerXToCurrent((float) (50),mostCurrent.activityBA),Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._osdtopright = _newosdlabel();
mostCurrent._righteyepanel.AddView(mostCurrent._osdtopright.getObject(),(int) (0),(int) (0),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (10)));
mostCurrent._osdbottomright = _newosdlabel();
mostCurrent._righteyepanel.AddView(mostCurrent._osdbottomright.getObject(),(int) (0),(int) (0),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (10)));
mostCurrent._rightmessage = _newosdlabel();
mostCurrent._righteyepanel.AddView(mostCurrent._rightmessage.getObject(),(int) (0),(int) (0),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (10)));
mostCurrent._debuglabelleft = _newosdlabel();
mostCurrent._debuglabelleft.setTextColor(Colors.Yellow);
mostCurrent._lefteyepanel.AddView(mostCurrent._debuglabelleft.getObject(),(int) (0),(int) (0),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (10)));
mostCurrent._debuglabelright = _newosdlabel();
mostCurrent._debuglabelright.setTextColor(Colors.Yellow);
mostCurrent._righteyepanel.AddView(mostCurrent._debuglabelright.getObject(),(int) (0),(int) (0),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (10)));
// The generic-motion and hover listeners go on the view panel, the same panel whose "pnlVue"
// prefix delivers touches to _pnlvue_touch.
_installtouchpadlisteners();
mostCurrent._quitlabel.Initialize(mostCurrent.activityBA,"lblQuitter");
mostCurrent._quitlabel.setText(BA.ObjectToCharSequence("X"));
mostCurrent._quitlabel.setTextSize((float) (16));
mostCurrent._quitlabel.setTextColor(Colors.ARGB((int) (150),(int) (255),(int) (255),(int) (255)));
mostCurrent._quitlabel.setGravity(Gravity.CENTER);
mostCurrent._quitlabel.setBackground(_newbackground(Colors.ARGB((int) (80),(int) (0),(int) (0),(int) (0)),Common.DipToCurrent((int) (18))).getObject());
mostCurrent._viewpanel.AddView(mostCurrent._quitlabel.getObject(),(int) (Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-Common.DipToCurrent((int) (46))),Common.DipToCurrent((int) (8)),Common.DipToCurrent((int) (36)),Common.DipToCurrent((int) (36)));
return "";
}
/**
 * Calls System.arraycopy through reflection. That call behaves as if the source were copied to a
 * temporary array first, so _extractframes can shift bytes within the same buffer.
 */
public static String  _arraycopy(byte[] _src,int _srcoffset,byte[] _dst,int _dstoffset,int _count) throws Exception{
JavaObject _jo = null;
_jo = new JavaObject();
_jo.InitializeStatic("java.lang.System");
_jo.RunMethod("arraycopy",new Object[]{(Object)(_src),(Object)(_srcoffset),(Object)(_dst),(Object)(_dstoffset),(Object)(_count)});
return "";
}
/**
 * Shows the text on both eye panels and logs it, but only when diagnostics were enabled at session
 * start.
 */
public static String  _diag(String _texte) throws Exception{
if (!_diagnostics) { 
return "";};
mostCurrent._debuglabelleft.setText(BA.ObjectToCharSequence(_texte));
mostCurrent._debuglabelright.setText(BA.ObjectToCharSequence(_texte));
Common.LogImpl("","PAVE : "+_texte,0);
return "";
}
/**
 * Sizes the eye panels and positions the images and labels from _stereo, _zoom, _aspectratio and
 * _eyespacing. Each eye gets half the width in stereo mode, or the full width otherwise; the image
 * is centred in it, and the OSD labels use fixed fractions of the eye panel.
 */
public static String  _placeimages() throws Exception{
int _largeuroeil = 0;
int _hauteur = 0;
int _largeurimage = 0;
int _hauteurimage = 0;
int _margeoeil = 0;
double _gauche = 0;
int _haut = 0;
int _osdx = 0;
int _osdlg = 0;
int _osdhaut = 0;
double _osdbas = 0;
double _milieu = 0;
if (_stereo) { 
_largeuroeil = Common.PerXToCurrent((float) (50),mostCurrent.activityBA);}
else {
_largeuroeil = Common.PerXToCurrent((float) (100),mostCurrent.activityBA);};
_hauteur = Common.PerYToCurrent((float) (100),mostCurrent.activityBA);
mostCurrent._lefteyepanel.SetLayout((int) (0),(int) (0),_largeuroeil,_hauteur);
mostCurrent._righteyepanel.SetLayout(_largeuroeil,(int) (0),_largeuroeil,_hauteur);
mostCurrent._righteyepanel.setVisible(_stereo);
// Example: in a 2400×1080 px stereo view each eye is 1200 px. Zoom 100 gives a 1200 px wide image
// and 1200/1.3333 = 900 px of height, centred 90 px from the top.
_largeurimage = (int) ((double) (_zoom*_largeuroeil)/100.0);
_hauteurimage = (int) (_largeurimage/(double)_aspectratio);
// When the height would not fit, the image is fitted to the panel height. With zoom 150 the width
// would be 1800 and the height 1350 > 1080, so the image becomes 1439×1080 and its left edge is
// (1200−1439)/2 ≈ −119, overflowing both sides.
if (_hauteurimage>_hauteur) { 
_largeurimage = (int) (_hauteur*_aspectratio);
_hauteurimage = _hauteur;
 };
// Positive spacing moves the left image right and the right image left by the same number of dip;
// mono view ignores spacing.
_margeoeil = _stereo ? Common.DipToCurrent(_eyespacing) : 0;
_gauche = (_largeuroeil-_largeurimage)/2.0;
_haut = (int) ((_hauteur-_hauteurimage)/2.0);
mostCurrent._leftimage.SetLayout((int) (_gauche+_margeoeil),_haut,_largeurimage,_hauteurimage);
mostCurrent._rightimage.SetLayout((int) (_gauche-_margeoeil),_haut,_largeurimage,_hauteurimage);
// OSD labels start at 12% of the eye width and span 76% of it; the top label sits at 12% of the
// height, the bottom label ends at 88%, and the message is centred vertically.
_osdx = (int) (_largeuroeil*0.12);
_osdlg = (int) (_largeuroeil*0.76);
_osdhaut = (int) (0.12*_hauteur);
_osdbas = 0.88*_hauteur;
_milieu = _hauteur/2.0;
mostCurrent._osdtopleft.SetLayout(_osdx,_osdhaut,_osdlg,Common.DipToCurrent((int) (34)));
mostCurrent._osdbottomleft.SetLayout(_osdx,(int) (_osdbas-Common.DipToCurrent((int) (34))),_osdlg,Common.DipToCurrent((int) (34)));
mostCurrent._leftmessage.SetLayout(_osdx,(int) (_milieu-Common.DipToCurrent((int) (17))),_osdlg,Common.DipToCurrent((int) (34)));
mostCurrent._osdtopright.SetLayout(_osdx,_osdhaut,_osdlg,Common.DipToCurrent((int) (34)));
mostCurrent._osdbottomright.SetLayout(_osdx,(int) (_osdbas-Common.DipToCurrent((int) (34))),_osdlg,Common.DipToCurrent((int) (34)));
mostCurrent._rightmessage.SetLayout(_osdx,(int) (_milieu-Common.DipToCurrent((int) (17))),_osdlg,Common.DipToCurrent((int) (34)));
mostCurrent._debuglabelleft.SetLayout(_osdx,(int) (Common.DipToCurrent((int) (20))+_milieu),_osdlg,Common.DipToCurrent((int) (34)));
mostCurrent._debuglabelright.SetLayout(_osdx,(int) (_milieu+Common.DipToCurrent((int) (20))),_osdlg,Common.DipToCurrent((int) (34)));
return "";
}
/**
 * Writes every setting to the settings file in internal storage and reports success in the info
 * label. Stereo and OSD are stored as the strings "true"/"false", which is the form _loadsettings
 * compares against.
 */
public static String  _savesettings() throws Exception{
Map _m = null;
_m = new Map();
_m.Initialize();
_m.Put((Object)("adresse"),(Object)(mostCurrent._addressfield.getText().trim()));
// The key is always present after a save, and _loadsettings checks only whether it is present,
// never its value.
_m.Put((Object)("marqueur"),(Object)(""));
_m.Put((Object)("langue"),(Object)(_language));
_m.Put((Object)("zoom"),(Object)(_zoom));
_m.Put((Object)("decalage"),(Object)(_eyespacing));
if (mostCurrent._stereocheck.getChecked()) { 
_m.Put((Object)("stereo"),(Object)("true"));}
else {
_m.Put((Object)("stereo"),(Object)("false"));};
if (mostCurrent._osdcheck.getChecked()) { 
_m.Put((Object)("osd"),(Object)("true"));}
else {
_m.Put((Object)("osd"),(Object)("false"));};
File.WriteMap(File.getDirInternal(),_fichier_reglages,_m);
_showmessage(_tr("Réglages enregistrés.","Settings saved."),_coul_accent);
return "";
}
public static String  _showmessage(String _texte,int _couleur) throws Exception{
mostCurrent._infolabel.setText(BA.ObjectToCharSequence(_texte));
mostCurrent._infolabel.setTextColor(_couleur);
return "";
}
/**
 * The same text goes to both eyes; an empty text hides both message labels.
 */
public static String  _setstreammessage(String _texte) throws Exception{
mostCurrent._leftmessage.setText(BA.ObjectToCharSequence(_texte));
mostCurrent._rightmessage.setText(BA.ObjectToCharSequence(_texte));
mostCurrent._leftmessage.setVisible(_texte.length()>0);
mostCurrent._rightmessage.setVisible(_texte.length()>0);
return "";
}
/**
 * Looks for complete JPEGs between FF D8 and FF D9 markers in the received bytes (stored as signed
 * bytes: -1, -40, -39), shows the last complete one found, and compacts the buffer. HTTP headers
 * and boundaries between frames are skipped because only the markers are examined.
 */
public static String  _extractframes() throws Exception{
int _i = 0;
int _finimage = 0;
int _departimage = 0;
int _reste = 0;
_i = _scanpos;
_finimage = (int) (-1);
_departimage = (int) (-1);
// JPEG start (FF D8) and end (FF D9) markers
while (_i<_bufferlength-1) {
// The loop stops one byte before the end, so the second marker byte is always inside the buffer; a
// new start marker replaces any earlier start that never saw its end.
if (_streambuffer[_i]==-1) { 
if (_streambuffer[(int) (_i+1)]==-40) { 
_imagestart = _i;
 }else if(_streambuffer[(int) (_i+1)]==-39) { 
if (_imagestart>=0) { 
_finimage = (int) (_i+2);
_departimage = _imagestart;
_imagestart = (int) (-1);
 };
 };
 };
_i = (int) (_i+1);
 }
;
// The final byte is scanned again next time, because the second byte of its marker may arrive in
// the next chunk.
_scanpos = (int) (Common.Max(0,_bufferlength-1));
// When several frames complete in one chunk, only the last is shown. Example: a start at index 2
// and an end marker at 7 give _finimage 9 and _showimage(2, 7); the bytes from 9 onward then move
// to index 0.
if (_finimage>0) { 
_showimage(_departimage,(int) (_finimage-_departimage));
_reste = (int) (_bufferlength-_finimage);
if (_reste>0) { 
_arraycopy(_streambuffer,_finimage,_streambuffer,(int) (0),_reste);};
_bufferlength = _reste;
_scanpos = (int) (0);
// A start marker found after the shown frame is shifted along with the remaining bytes; any other
// start has already been consumed.
if (_imagestart>=_finimage) { 
_imagestart = (int) (_imagestart-_finimage);
 }else {
_imagestart = (int) (-1);
 };
 }else if(_imagestart==-1) { 
// no frame in progress: keep only the last byte, it may start a marker
if (_bufferlength>1) { 
_streambuffer[(int) (0)] = _streambuffer[(int) (_bufferlength-1)];
_bufferlength = (int) (1);
_scanpos = (int) (0);
 };
 };
return "";
}
/**
 * Closes the stream wrapper and then the socket; either may be uninitialized if no connection was
 * made yet.
 */
public static String  _closestream() throws Exception{
if (_astream.IsInitialized()) { 
_astream.Close();};
if (_socket.IsInitialized()) { 
_socket.Close();};
return "";
}
/**
 * Returns a solid-colour drawable with the given corner radius in pixels.
 */
public static ColorDrawable  _newbackground(int _couleur,int _rayon) throws Exception{
ColorDrawable _cd = null;
_cd = new ColorDrawable();
_cd.Initialize(_couleur,_rayon);
return _cd;
}
/**
 * Applies one gesture from any input source. A tap toggles the OSD, right/left change zoom by ±10
 * within 50..150, and up/down change spacing by ±5 within -100..100. The sliders, layout and saved
 * settings are then brought in line with the new values.
 */
public static String  _gestureaction(String _geste) throws Exception{
switch (BA.switchObjectToInt(_geste,"APPUI","DROITE","GAUCHE","HAUT","BAS")) {
case 0: {
mostCurrent._osdcheck.setChecked(Common.Not(mostCurrent._osdcheck.getChecked()));
mostCurrent._osdtopleft.setVisible(mostCurrent._osdcheck.getChecked());
mostCurrent._osdbottomleft.setVisible(mostCurrent._osdcheck.getChecked());
mostCurrent._osdtopright.setVisible(mostCurrent._osdcheck.getChecked());
mostCurrent._osdbottomright.setVisible(mostCurrent._osdcheck.getChecked());
if (mostCurrent._osdcheck.getChecked()) { 
_flashmessage(_tr("OSD AFFICHE","OSD SHOWN"));
 }else {
_flashmessage(_tr("OSD MASQUE","OSD HIDDEN"));
 };
 break; }
case 1: {
// Example: zoom 145 becomes min(150, 155) = 150, so repeated right gestures stop at 150.
_zoom = (int) (Common.Min(150,_zoom+10));
_flashmessage(_tr("TAILLE ","SIZE ")+BA.NumberToString(_zoom)+" %");
 break; }
case 2: {
_zoom = (int) (Common.Max(50,_zoom-10));
_flashmessage(_tr("TAILLE ","SIZE ")+BA.NumberToString(_zoom)+" %");
 break; }
case 3: {
_eyespacing = (int) (Common.Min(100,_eyespacing+5));
_flashmessage(_tr("ECART ","GAP ")+BA.NumberToString(_eyespacing));
 break; }
case 4: {
_eyespacing = (int) (Common.Max(-100,_eyespacing-5));
_flashmessage(_tr("ECART ","GAP ")+BA.NumberToString(_eyespacing));
 break; }
}
;
_diag("GESTE "+_geste);
// Setting the sliders raises their valuechanged handlers, which write back the same values and
// refresh the labels.
mostCurrent._zoomslider.setValue((int) (_zoom-50));
mostCurrent._gapslider.setValue((int) (_eyespacing+100));
_placeimages();
// Every gesture writes the settings file, so adjustments made in the headset are kept for the next
// session.
_savesettings();
return "";
}
/**
 * Resets per-activity state for a new activity instance: colours, fresh view wrappers, session
 * flags, layout defaults and touch tracking. It runs before activity_create, which then
 * initializes these wrappers as real views.
 */
public static String  _globals() throws Exception{
_coul_fond = Colors.RGB((int) (12),(int) (18),(int) (24));
_coul_carte = Colors.RGB((int) (24),(int) (34),(int) (44));
_coul_accent = Colors.RGB((int) (0),(int) (170),(int) (110));
_coul_second = Colors.RGB((int) (52),(int) (70),(int) (86));
mostCurrent._setuppanel = new PanelWrapper();
mostCurrent._camerapanel = new PanelWrapper();
mostCurrent._headsetpanel = new PanelWrapper();
mostCurrent._addressfield = new EditTextWrapper();
mostCurrent._savebutton = new ButtonWrapper();
mostCurrent._testbutton = new ButtonWrapper();
mostCurrent._startbutton = new ButtonWrapper();
mostCurrent._languagebutton = new ButtonWrapper();
mostCurrent._donationlabel = new LabelWrapper();
mostCurrent._infolabel = new LabelWrapper();
mostCurrent._sizelabel = new LabelWrapper();
mostCurrent._gaplabel = new LabelWrapper();
mostCurrent._zoomslider = new SeekBarWrapper();
mostCurrent._gapslider = new SeekBarWrapper();
mostCurrent._stereocheck = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._osdcheck = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._viewpanel = new PanelWrapper();
mostCurrent._lefteyepanel = new PanelWrapper();
mostCurrent._righteyepanel = new PanelWrapper();
mostCurrent._leftimage = new ImageViewWrapper();
mostCurrent._rightimage = new ImageViewWrapper();
mostCurrent._osdtopleft = new LabelWrapper();
mostCurrent._osdbottomleft = new LabelWrapper();
mostCurrent._leftmessage = new LabelWrapper();
mostCurrent._osdtopright = new LabelWrapper();
mostCurrent._osdbottomright = new LabelWrapper();
mostCurrent._rightmessage = new LabelWrapper();
mostCurrent._quitlabel = new LabelWrapper();
_running = false;
_stereo = true;
_zoom = (int) (100);
_eyespacing = (int) (0);
// Default ratio used until the first frame is decoded; a 4:3 frame then needs no relayout.
_aspectratio = (float) (1.3333);
_batterylevel = (int) (-1);
_starttime = (long) (0);
_lastframetime = (long) (0);
_framecount = (int) (0);
_fps = (int) (0);
mostCurrent._telemetrymap = new Map();
_telemetryrunning = false;
_retrycount = (int) (0);
_telemetrydeadline = (long) (0);
mostCurrent._diagcheck = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._debuglabelleft = new LabelWrapper();
mostCurrent._debuglabelright = new LabelWrapper();
_diagnostics = false;
_touchstartx = 0f;
_touchstarty = 0f;
_touchdowntime = (long) (0);
_hoverstartx = 0f;
_hoverstarty = 0f;
_lasthovertime = (long) (0);
return "";
}
/**
 * Handles generic motion events from the touchpad during a session. Scroll events become gestures,
 * with the larger axis winning: horizontal positive is right and vertical positive is up.
 * Returning true consumes the event; other actions are only logged and passed on.
 */
public static Object  _gm_event(String _methodname,Object[] _args) throws Exception{
JavaObject _ev = null;
int _action = 0;
float _vscroll = 0f;
float _hscroll = 0f;
if (!_running) { 
return (Object)(false);};
// The listener receives (view, event), so index 1 is the MotionEvent.
_ev = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _args[1]);
_action = (int) (BA.ObjectToNumber(_ev.RunMethod("getActionMasked",(Object[])(Common.Null))));
if (_action==MotionEvent.ACTION_SCROLL) { 
_vscroll = (float) (BA.ObjectToNumber(_ev.RunMethod("getAxisValue",new Object[]{(Object)(MotionEvent.AXIS_VSCROLL)})));
_hscroll = (float) (BA.ObjectToNumber(_ev.RunMethod("getAxisValue",new Object[]{(Object)(MotionEvent.AXIS_HSCROLL)})));
_diag("MOLETTE v="+BA.NumberToString(_vscroll)+" h="+BA.NumberToString(_hscroll));
if (Common.Abs(_hscroll)>Common.Abs(_vscroll)) { 
if (_hscroll>0) { 
_gestureaction("DROITE");
 }else {
_gestureaction("GAUCHE");
 };
 }else if(_vscroll!=0) { 
if (_vscroll>0) { 
_gestureaction("HAUT");
 }else {
_gestureaction("BAS");
 };
 };
// A scroll with both axes at zero is still consumed, but no gesture is triggered.
return (Object)(true);
 };
_diag("MOUVEMENT action="+BA.NumberToString(_action));
return (Object)(false);
}
/**
 * Turns hover movement into swipe gestures. Movement is measured from an origin that resets after
 * a 300 ms pause or on hover enter. A horizontal gesture needs more than 15% of the width and at
 * least as much x as y movement; otherwise a vertical gesture needs more than 15% of the height.
 * Hover events are always consumed during a session.
 */
public static Object  _hv_event(String _methodname,Object[] _args) throws Exception{
JavaObject _ev = null;
int _action = 0;
float _x = 0f;
float _y = 0f;
long _now = 0L;
float _dx = 0f;
float _dy = 0f;
if (!_running) { 
return (Object)(false);};
_ev = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _args[1]);
_action = (int) (BA.ObjectToNumber(_ev.RunMethod("getActionMasked",(Object[])(Common.Null))));
_x = (float) (BA.ObjectToNumber(_ev.RunMethod("getX",(Object[])(Common.Null))));
_y = (float) (BA.ObjectToNumber(_ev.RunMethod("getY",(Object[])(Common.Null))));
_diag("SURVOL action="+BA.NumberToString(_action)+" x="+BA.NumberToString(Common.Round(_x))+" y="+BA.NumberToString(Common.Round(_y)));
_now = DateTime.getNow();
// a new hover sequence (pause or ACTION_HOVER_ENTER) restarts the swipe origin
if (_now-_lasthovertime>300L || _action==MotionEvent.ACTION_HOVER_ENTER) { 
_hoverstartx = _x;
_hoverstarty = _y;
 };
// The last hover time is updated on every event, so steady movement never triggers the 300 ms
// reset.
_lasthovertime = _now;
_dx = (float) (_x-_hoverstartx);
_dy = (float) (_y-_hoverstarty);
// Example: on a 2400 px wide screen the horizontal threshold is 360 px, so a 400 px move to the
// right with 100 px of drift gives one right gesture.
if (Common.Abs(_dx)>Common.PerXToCurrent((float) (15),mostCurrent.activityBA) && Common.Abs(_dx)>=Common.Abs(_dy)) { 
if (_dx>0) { 
_gestureaction("DROITE");
 }else {
_gestureaction("GAUCHE");
 };
// Resetting the origin after each gesture lets one long swipe produce several steps.
_hoverstartx = _x;
_hoverstarty = _y;
 }else if(Common.Abs(_dy)>Common.PerYToCurrent((float) (15),mostCurrent.activityBA)) { 
if (_dy<0) { 
_gestureaction("HAUT");
 }else {
_gestureaction("BAS");
 };
_hoverstartx = _x;
_hoverstarty = _y;
 };
return (Object)(true);
}
/**
 * Installs listeners for generic motion and hover on the view panel through reflection, delivered
 * to _gm_event and _hv_event with false as the default return, and tries to hide the mouse pointer
 * over it.
 */
public static String  _installtouchpadlisteners() throws Exception{
JavaObject _view = null;
JavaObject _ctx = null;
JavaObject _pi = null;
_view = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), (mostCurrent._viewpanel.getObject()));
_view.RunMethod("setOnGenericMotionListener",new Object[]{_view.CreateEventFromUI(processBA,"android.view.View.OnGenericMotionListener","gm",(Object)(false))});
_view.RunMethod("setOnHoverListener",new Object[]{_view.CreateEventFromUI(processBA,"android.view.View.OnHoverListener","hv",(Object)(false))});
// On Android versions without pointer icons the reflective calls throw; this is caught and only
// logged, and the listeners above remain in place.
try { 
_ctx = new JavaObject();
_ctx.InitializeContext(processBA);
_pi = new JavaObject();
_pi.InitializeStatic("android.view.PointerIcon");
// the null pointer icon hides the mouse cursor
_view.RunMethod("setPointerIcon",new Object[]{_pi.RunMethod("getSystemIcon",new Object[]{(Object)(_ctx.getObject()),(Object)(PointerIcon.TYPE_NULL)})});
 } 
       catch (Exception e14) {
			processBA.setLastException(e14);
Common.LogImpl("","Curseur non masquable sur cette version d'Android",0);
 };
return "";
}
/**
 * Opens _url_don with a VIEW intent; if no activity can handle it, an error is shown in the info
 * label.
 */
public static String  _lbldon_click() throws Exception{
IntentWrapper _i = null;
try { 
_i = new IntentWrapper();
_i.Initialize("android.intent.action.VIEW",_url_don);
Common.StartActivity(processBA,(Object)(_i.getObject()));
 } 
       catch (Exception e6) {
			processBA.setLastException(e6);
_showmessage(_tr("Impossible d'ouvrir le navigateur.","Cannot open the browser."),Colors.RGB((int) (255),(int) (90),(int) (90)));
 };
return "";
}
public static String  _lblquitter_click() throws Exception{
_closeview();
return "";
}
/**
 * Starts one telemetry poll as a resumable sub with no parent instance; it suspends while waiting
 * for the HTTP reply.
 */
public static void  _readtelemetry() throws Exception{
ResumableSub_ReadTelemetry rsub = new ResumableSub_ReadTelemetry(null);
rsub.resume(processBA, null);
}
/**
 * Fetches the telemetry JSON over HTTP as a state machine driven by resume. A poll is skipped
 * while another is in flight or while a back-off deadline is pending. Each reply or failure
 * updates _telemetrymap and _retrycount, and three consecutive failures set a 30 s back-off.
 */
public static class ResumableSub_ReadTelemetry extends BA.ResumableSub {
public ResumableSub_ReadTelemetry(main parent) {
this.parent = parent;
}
main parent;
httpjob _job = null;
JSONParser _jp = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
break;

case 1:
// already waiting for a reply
this.state = 6;
// Only one request is in flight at a time; polls that overlap it end without doing anything.
if (_telemetryrunning) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
return;

case 6:
this.state = 7;
break;

case 7:
// backing off after repeated failures
this.state = 12;
// During a back-off, polls end without a request. _retrycount is not reset when the deadline
// passes, so one more failure starts another 30 s back-off straight away.
if (DateTime.getNow()<_telemetrydeadline) { 
this.state = 9;
}
break;

case 9:
this.state = 12;
return;

case 12:
this.state = 13;
// The flag is cleared in state 29, which every path that sends a request passes through.
_telemetryrunning = true;
_job = new httpjob();
_job._initialize(processBA,"",main.getObject());
// The request uses only the host name, so it goes to the default HTTP port, whatever port the
// stream uses.
_job._download("http://"+_host+"/telemetry");
// The 900 ms timeout keeps a request shorter than the 1 s OSD tick that starts polls.
_job._getrequest().setTimeout((int) (900));
Common.WaitFor("jobdone", processBA, this, (Object)(_job));
this.state = 30;
return;

// WaitFor resumes here with the finished job as the first result.
case 30:
this.state = 13;
_job = (httpjob) result[0];
_jp = new JSONParser();
break;

case 13:
this.state = 24;
if (_job._success) { 
this.state = 15;
}else {
this.state = 23;
}
break;

case 15:
this.state = 16;
break;

// JSON parsing runs with catchState 20, so a parse error moves to the failure branch instead of
// escaping.
case 16:
this.state = 21;
this.catchState = 20;
this.state = 18;
break;

case 18:
this.state = 21;
this.catchState = 20;
_jp.Initialize(_job._getstring());
mostCurrent._telemetrymap = _jp.NextObject();
_retrycount = (int) (0);
break;

// Bad JSON counts as a failure just like a failed request and clears the map.
case 20:
this.state = 21;
this.catchState = 0;
mostCurrent._telemetrymap.Initialize();
_retrycount = (int) (_retrycount+1);
break;

case 21:
this.state = 24;
this.catchState = 0;
break;

case 23:
this.state = 24;
mostCurrent._telemetrymap.Initialize();
_retrycount = (int) (_retrycount+1);
break;

case 24:
this.state = 29;
// Example: three failed polls in a row bring _retrycount to 3, so no request is sent for the next
// 30000 ms.
if (_retrycount>=3) { 
this.state = 26;
}
break;

case 26:
this.state = 29;
_telemetrydeadline = DateTime.getNow()+(long) (30000);
break;

case 29:
this.state = -1;
// The job is released and the in-flight flag cleared on every path that reaches this state,
// success or failure.
_job._release();
_telemetryrunning = false;
break;

            }
        } catch (Exception e) {
            // Exceptions outside the guarded parse (catchState 0) propagate; inside it they jump
            // to the recorded catch state.
            if (catchState == 0)
                throw e;
            this.state = catchState;
            processBA.setLastException(e);
        }
    }
}
}
/**
 * Refreshes the setup labels from _zoom and _eyespacing in the current language.
 */
public static String  _updatesettinglabels() throws Exception{
mostCurrent._sizelabel.setText(BA.ObjectToCharSequence(_tr("Taille de l'image : ","Image size: ")+BA.NumberToString(_zoom)+" %"));
mostCurrent._gaplabel.setText(BA.ObjectToCharSequence(_tr("Écart des yeux : ","Eye spacing: ")+BA.NumberToString(_eyespacing)+""));
return "";
}
/**
 * Builds the two OSD lines and writes them to both eyes. The top line has the clock, flight time
 * since session start, phone battery when known and Wi-Fi RSSI when valid. The bottom line has the
 * telemetry values and the frames counted in the last second.
 */
public static String  _updateosd() throws Exception{
long _now = 0L;
int _ecoule = 0;
String _haut = "";
int _rssi = 0;
String _bas = "";
_now = DateTime.getNow();
_ecoule = (int) ((double) (_now-_starttime)/1000.0);
// Elapsed seconds are split into mm:ss: 125 s gives floor(125/60)=2 and 125 mod 60=5, shown as
// "02:05".
_haut = Common.NumberFormat(DateTime.GetHour(_now),(int) (2),(int) (0))+":"+Common.NumberFormat(DateTime.GetMinute(_now),(int) (2),(int) (0))+_tr("  VOL ","  FLIGHT ")+Common.NumberFormat(Common.Floor(_ecoule/60.0),(int) (2),(int) (0))+":"+Common.NumberFormat(_ecoule%60,(int) (2),(int) (0));
if (_batterylevel>=0) { 
_haut = _haut+_tr("  TEL ","  PHONE ")+BA.NumberToString(_batterylevel)+"%";};
_rssi = _wifirssi();
// The -127 that _wifirssi returns on failure, and any non-negative value, are left out of the
// line.
if (_rssi>-127 && _rssi<0) { 
_haut = _haut+"  WIFI "+BA.NumberToString(_rssi);};
// Temperature has 1 decimal, voltage 2 and RSSI none; a missing or non-numeric value shows as
// "--".
_bas = "CAM "+_telemetryvalue("temp",(int) (1),"°C")+"  DRONE "+_telemetryvalue("vbat",(int) (2),"V")+"  RSSI "+_telemetryvalue("rssi",(int) (0),"dBm")+_tr("  IPS ","  FPS ")+BA.NumberToString(_fps);
mostCurrent._osdtopleft.setText(BA.ObjectToCharSequence(_haut));
mostCurrent._osdtopright.setText(BA.ObjectToCharSequence(_haut));
mostCurrent._osdbottomleft.setText(BA.ObjectToCharSequence(_bas));
mostCurrent._osdbottomright.setText(BA.ObjectToCharSequence(_bas));
return "";
}
public static String  _hidesystembars() throws Exception{
JavaObject _jo = null;
_jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), mostCurrent._activity.getObject());
// immersive sticky full screen: navigation and status bars hidden
_jo.RunMethod("setSystemUiVisibility",new Object[]{(Object)(5894)});
return "";
}
/**
 * Shows a short message on both eyes. Disabling and re-enabling the timer restarts the 1.5 s
 * countdown, so the message stays up for 1.5 s after the latest call.
 */
public static String  _flashmessage(String _texte) throws Exception{
_setstreammessage(_texte);
// restart the timer that clears the message
_tmrmsg.setEnabled(false);
_tmrmsg.setEnabled(true);
return "";
}
public static LabelWrapper  _newlabel(String _texte,float _taille,int _couleur) throws Exception{
LabelWrapper _lbl = null;
_lbl = new LabelWrapper();
_lbl.Initialize(mostCurrent.activityBA,"");
_lbl.setText(BA.ObjectToCharSequence(_texte));
_lbl.setTextSize(_taille);
_lbl.setTextColor(_couleur);
return _lbl;
}
/**
 * Creates the small green centred label used for OSD, messages and diagnostics, in a monospace
 * typeface with a black shadow so it stays readable over any frame.
 */
public static LabelWrapper  _newosdlabel() throws Exception{
LabelWrapper _lbl = null;
JavaObject _jo = null;
_lbl = _newlabel("",(float) (11),Colors.RGB((int) (124),(int) (252),(int) (0)));
_lbl.setTypeface(TypefaceWrapper.CreateNew(TypefaceWrapper.MONOSPACE,(int) (1)));
_lbl.setGravity(Gravity.CENTER);
_jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _lbl.getObject());
_jo.RunMethod("setShadowLayer",new Object[]{(Object)(3.0f),(Object)(0.0f),(Object)(0.0f),(Object)(Colors.Black)});
return _lbl;
}
/**
 * Converts the battery reading to a percentage; a zero scale is ignored. Example: level 45 on
 * scale 50 gives 90.
 */
public static String  _pe_batterychanged(int _level,int _scale,boolean _plugged,IntentWrapper _intent) throws Exception{
if (_scale>0) { 
_batterylevel = (int) ((double) (_level*100)/(double)_scale);};
return "";
}
/**
 * Turns a touch on the view panel into a gesture when the finger is lifted, using the down point
 * and time stored on press. A lift within 30 dip on both axes is a tap, but only if it took less
 * than 500 ms; anything else is a swipe along its larger axis, with ties going to horizontal.
 */
public static String  _pnlvue_touch(int _action,float _x,float _y) throws Exception{
float _dx = 0f;
float _dy = 0f;
if (!_running) { 
return "";};
switch (BA.switchObjectToInt(_action,MotionEvent.ACTION_DOWN,MotionEvent.ACTION_UP)) {
case 0: {
_touchstartx = _x;
_touchstarty = _y;
_touchdowntime = DateTime.getNow();
_diag("TOUCHER bas x="+BA.NumberToString(Common.Round(_x))+" y="+BA.NumberToString(Common.Round(_y)));
 break; }
case 1: {
_dx = (float) (_x-_touchstartx);
_dy = (float) (_y-_touchstarty);
_diag("TOUCHER haut dx="+BA.NumberToString(Common.Round(_dx))+" dy="+BA.NumberToString(Common.Round(_dy)));
// A slow press that barely moves does nothing, so resting a finger does not toggle the OSD.
if (Common.Abs(_dx)<Common.DipToCurrent((int) (30)) && Common.Abs(_dy)<Common.DipToCurrent((int) (30))) { 
if (DateTime.getNow()-_touchdowntime<500L) { 
_gestureaction("APPUI");};
 }else if(Common.Abs(_dx)>=Common.Abs(_dy)) { 
if (_dx>0) { 
_gestureaction("DROITE");
 }else {
_gestureaction("GAUCHE");
 };
 }else if(_dy<0) { 
_gestureaction("HAUT");
 }else {
_gestureaction("BAS");
 };
 break; }
}
;
return "";
}
/**
 * Runs the process-level globals of this activity, the starter service and the HTTP service once
 * per process, and wraps any failure in a RuntimeException.
 */
public static void initializeProcessGlobals() {
    if (processGlobalsRun == false) {
	    processGlobalsRun = true;
		try {
		        _process_globals();
starter._process_globals();
httputils2service._process_globals();
		
        } catch (Exception e) {
			throw new RuntimeException(e);
		}
    }
}
/**
 * Rebuilds a string by XOR-ing _data in place with four key pieces in turn, each repeated over the
 * length of the data: the package name, the version name, the low byte of the version code, and
 * four bytes made from the seed. The bytes are then read as UTF-8. The caller's array is modified.
 */
public static String decodeString(final byte[] _data, final int _seed) throws Exception {
    // The work runs in the instance initializer of this anonymous Runnable, as it is constructed;
    // run itself is empty and never called.
    new Runnable() {
        {
            int mixed = _seed / 5 + 650034;
            if (main.keyParts == null) {
                main.keyParts = new byte[4][];
                main.keyParts[0] = BA.packageName.getBytes("UTF8");
                main.keyParts[1] = BA.applicationContext.getPackageManager().getPackageInfo(BA.packageName, 0).versionName.getBytes("UTF8");
                if (main.keyParts[1].length == 0) {
                    main.keyParts[1] = "".getBytes("UTF8");
                }
                main.keyParts[2] = new byte[]{(byte) BA.applicationContext.getPackageManager().getPackageInfo(BA.packageName, 0).versionCode};
            }
            // Example: seed 452285 gives 452285/5 + 650034 = 740491, and its four big-endian bytes
            // form the last key piece.
            main.keyParts[3] = new byte[]{(byte) (mixed >>> 24), (byte) (mixed >>> 16), (byte) (mixed >>> 8), (byte) mixed};
            for (int part = 0; part < 4; part++) {
                try {
                    for (int index = 0; index < _data.length; index++) {
                        _data[index] ^= main.keyParts[part][index % main.keyParts[part].length];
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }

        @Override
        public void run() {
        }
    };
    return new String(_data, "UTF8");
}
/**
 * Creates the state that lives as long as the process: strings from decodeString, the timers, the
 * socket and stream wrappers, and the frame buffer with an empty parser state. _loadlanguage in
 * activity_create replaces the initial _language.
 */
public static String  _process_globals() throws Exception{
_fichier_reglages = decodeString(new byte[]{},452285);
_adresse_defaut = decodeString(new byte[]{},56764);
_adresse_qidi = decodeString(new byte[]{},889227);
_url_don = decodeString(new byte[]{},539401);
_language = decodeString(new byte[]{},481514);
_wakestate = new Phone.PhoneWakeState();
_phoneevents = new PhoneEvents();
_tmrosd = new Timer();
_tmrreco = new Timer();
_tmrmsg = new Timer();
// The socket and stream are created once here and reinitialized for each connection by
// _startstream and _sock_connected.
_socket = new SocketWrapper();
_astream = new AsyncStreams();
// 2 MB receive buffer for the MJPEG stream
_streambuffer = new byte[(int) (2097152)];
_bufferlength = (int) (0);
_scanpos = (int) (0);
_imagestart = (int) (-1);
_host = "";
_port = (int) (0);
_path = "";
return "";
}
/**
 * Ends a session: stops the OSD and reconnect timers, closes the stream, returns to the setup
 * panel and releases the keep-alive. Clearing _running first makes stream and timer events that
 * are still queued return early.
 */
public static String  _closeview() throws Exception{
_running = false;
_tmrosd.setEnabled(false);
_tmrreco.setEnabled(false);
_closestream();
mostCurrent._viewpanel.setVisible(false);
mostCurrent._setuppanel.setVisible(true);
Phone.PhoneWakeState.ReleaseKeepAlive();
_showmessage(_tr("Vue fermée. Prêt à relancer.","View closed. Ready to restart."),Colors.LightGray);
return "";
}
/**
 * Reads the current Wi-Fi RSSI through reflection on the Wi-Fi system service; any failure returns
 * -127, which _updateosd filters out.
 */
public static int  _wifirssi() throws Exception{
JavaObject _ctx = null;
JavaObject _app = null;
JavaObject _wifi = null;
double _rssi = 0;
try { 
_ctx = new JavaObject();
_ctx.InitializeContext(processBA);
_app = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _ctx.RunMethod("getApplicationContext",(Object[])(Common.Null)));
_wifi = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _app.RunMethod("getSystemService",new Object[]{(Object)("wifi")}));
_rssi = BA.ObjectToNumber(((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _wifi.RunMethod("getConnectionInfo",(Object[])(Common.Null)))).RunMethod("getRssi",(Object[])(Common.Null)));
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);
return (int) (-127);
 };
return (int) (_rssi);
}
/**
 * Maps slider 0..200 to spacing -100..100; e.g. 130 gives 30.
 */
public static String  _sbdecalage_valuechanged(int _value,boolean _userchanged) throws Exception{
_eyespacing = (int) (_value-100);
_updatesettinglabels();
return "";
}
/**
 * Maps slider 0..100 to zoom 50..150; e.g. 25 gives 75.
 */
public static String  _sbzoom_valuechanged(int _value,boolean _userchanged) throws Exception{
_zoom = (int) (_value+50);
_updatesettinglabels();
return "";
}
/**
 * On failure, shows the reason and arms the 2 s reconnect timer. On success, connects the socket
 * streams to _astream (events go to the "astream" handlers) and sends a minimal HTTP/1.0 GET for
 * _path.
 */
public static String  _sock_connected(boolean _successful) throws Exception{
String _crlf = "";
String _requete = "";
if (!_running) { 
return "";};
if (!_successful) { 
Common.LogImpl("","Flux : connexion impossible a "+_host+":"+BA.NumberToString(_port)+" - "+BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
_setstreammessage(_tr("CONNEXION IMPOSSIBLE A ","CANNOT CONNECT TO ")+_host+":"+BA.NumberToString(_port)+_tr(" - NOUVEL ESSAI..."," - RETRYING..."));
_tmrreco.setEnabled(true);
return "";
 };
_astream.Initialize(processBA,_socket.getInputStream(),_socket.getOutputStream(),"astream");
_crlf = BA.ObjectToString(Common.Chr((int) (13)))+BA.ObjectToString(Common.Chr((int) (10)));
_requete = "GET "+_path+" HTTP/1.0"+_crlf+"Host: "+_host+":"+BA.NumberToString(_port)+_crlf+"Connection: close"+_crlf+_crlf;
_astream.Write(_requete.getBytes("UTF8"));
Common.LogImpl("","Flux : connecte a "+_host+":"+BA.NumberToString(_port)+_path,0);
_setstreammessage(_tr("ATTENTE DES IMAGES...","WAITING FOR IMAGES..."));
return "";
}
/**
 * Gives a button a rounded 8 dip background in the given colour, with white text at the given
 * size.
 */
public static String  _stylebutton(ButtonWrapper _btn,int _couleur,float _taille) throws Exception{
_btn.setBackground(_newbackground(_couleur,Common.DipToCurrent((int) (8))).getObject());
_btn.setTextColor(Colors.White);
_btn.setTextSize(_taille);
return "";
}
/**
 * Returns the English text only when _language is exactly "en"; any other value gives the French
 * text.
 */
public static String  _tr(String _fr,String _en) throws Exception{
if ((_language).equals("en")) { 
return _en;};
return _fr;
}
/**
 * One-shot: stops itself after each message.
 */
public static String  _tmrmsg_tick() throws Exception{
_tmrmsg.setEnabled(false);
// Messages are cleared only once frames have arrived, so connection status messages stay visible
// while no image is showing.
if (_lastframetime>0L) { 
_setstreammessage("");};
return "";
}
/**
 * Runs once per second during a session: publishes the frame rate, restarts the stream after a
 * stall, and refreshes the OSD and telemetry when the OSD is enabled.
 */
public static String  _tmrosd_tick() throws Exception{
if (!_running) { 
return "";};
// Frames counted since the previous one-second tick become the frames-per-second figure.
_fps = _framecount;
_framecount = (int) (0);
if (_lastframetime>0L) { 
// A stall is checked only after at least one frame; more than 4000 ms without a new frame forces a
// full reconnect.
if (DateTime.getNow()-_lastframetime>4000L) { 
_lastframetime = (long) (0);
_setstreammessage(_tr("PLUS D'IMAGE - RECONNEXION...","NO IMAGE - RECONNECTING..."));
_startstream();
 };
 };
if (mostCurrent._osdcheck.getChecked()) { 
_updateosd();
_readtelemetry();
 };
return "";
}
/**
 * One-shot reconnect: it disables itself and reconnects only if the session is still running.
 */
public static String  _tmrreco_tick() throws Exception{
_tmrreco.setEnabled(false);
if (_running) { 
_startstream();};
return "";
}
/**
 * Formats one telemetry value with at least one integer digit, a fixed number of decimals and no
 * grouping, followed by the suffix. A missing map, missing key, null or non-numeric value gives
 * "--". Example: vbat 3.7 with 2 decimals and "V" gives "3.70V".
 */
public static String  _telemetryvalue(String _cle,int _decimales,String _suffixe) throws Exception{
Object _valeur = null;
if (!mostCurrent._telemetrymap.IsInitialized()) { 
return "--";};
if (!mostCurrent._telemetrymap.ContainsKey((Object)(_cle))) { 
return "--";};
_valeur = mostCurrent._telemetrymap.Get((Object)(_cle));
if (_valeur==null) { 
return "--";};
if (!Common.IsNumber(BA.ObjectToString(_valeur))) { 
return "--";};
return Common.NumberFormat2(BA.ObjectToNumber(_valeur),(int) (1),_decimales,_decimales,false)+_suffixe;
}
/**
 * Checks the address field in order: empty, rtsp, https, then http. Only http addresses pass, and
 * each result is reported in the info label, with the known addresses getting their own message.
 */
public static boolean  _settingsvalid() throws Exception{
String _adresse = "";
_adresse = mostCurrent._addressfield.getText().trim();
if (_adresse.length()==0) { 
_showmessage(_tr("Adresse manquante.","Address missing."),Colors.RGB((int) (255),(int) (90),(int) (90)));
return false;
 };
// Both rtsp and https are rejected with a yellow message explaining that only http is accepted.
if (_adresse.startsWith("rtsp://")) { 
_showmessage(_tr("RTSP non géré : utiliser un flux MJPEG http://","RTSP not supported: use an MJPEG http:// stream"),Colors.Yellow);
return false;
 };
if (_adresse.startsWith("https://")) { 
_showmessage(_tr("https non géré : utiliser une adresse http://","https not supported: use an http:// address"),Colors.Yellow);
return false;
 };
if (_adresse.startsWith("http://")) { 
if (_adresse.equals(_adresse_defaut)) { 
_showmessage(_tr("Caméra du drone (WiFi GEAR_FPV_CAM).","Drone camera (WiFi GEAR_FPV_CAM)."),_coul_accent);
 }else if(_adresse.equals(_adresse_qidi)) { 
_showmessage(_tr("Webcam de test QIDI (WiFi de la maison).","QIDI test webcam (home WiFi)."),_coul_accent);
 }else {
_showmessage(_tr("Adresse valide.","Valid address."),_coul_accent);
 };
return true;
 };
_showmessage(_tr("Format d'adresse incorrect (http://...).","Wrong address format (http://...)."),Colors.RGB((int) (255),(int) (90),(int) (90)));
return false;
}
/**
 * Empty handler for jobdone; the telemetry sub receives finished jobs through its WaitFor on that
 * event.
 */
public static void  _jobdone(httpjob _job) throws Exception{
}
}
