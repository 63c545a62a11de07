// Stands in for the B4A runtime: the screen values a designer script is given.
package anywheresoftware.b4a.keywords;

public class LayoutValues {
}
