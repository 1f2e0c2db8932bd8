// Stand-in for com.abc.abc.WindowView, outside code added to the app whose body is absent; the app
// only names the type.
package com.abc.abc;

public class WindowView {
}
