/*
 * Runs a single static UI layer for a MIDP canvas. It keeps a stack of windows, turns key and
 * pointer input into a simulated mouse cursor and queued mouse events, and dispatches those events
 * to windows during tick. It repaints queued dirty regions in paint and loads style sheets into a
 * registry of Style arrays. setMIDlet and setCanvas must be called first, because later calls read
 * the display and the canvas size. After that, tick and paint are expected to be driven from the
 * canvas loop. Key handlers, paint and the paint queue processing are synchronized on the class.
 */
package com.syvonix.redjey;

import com.syvonix.redjey.backgrounds.SimpleBackground;
import com.syvonix.redjey.borders.SimpleBorder;
import com.syvonix.redjey.borders.SkinnedBorder;
import com.syvonix.redjey.event.AbstractEvent;
import com.syvonix.redjey.event.FocusEvent;
import com.syvonix.redjey.event.MouseEvent;
import com.syvonix.redjey.event.PaintEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

public class UIManager {

	/*
	 * System keys codes
	 */
	public static int KEY_SOFT_LEFT = -6;

	public static int KEY_SOFT_RIGHT = -7;

	public static int KEY_SELECT = -5;

	public static int KEY_LEFT = -3;

	public static int KEY_RIGHT = -4;

	public static int KEY_UP = -1;

	public static int KEY_DOWN = -2;

	public static int KEY_CLEAR = -8;

	/**
	 * Set by keyPressed and cleared by keyReleased, showNotify and hideNotify. tick moves the
	 * cursor while any direction flag is true. keyReleased posts a release only when
	 * selectKeyPressed is set.
	 */
	public static boolean leftKeyPressed, rightKeyPressed, upKeyPressed,
			downKeyPressed, selectKeyPressed;

	public static String APPLY_CMD = "Apply";

	public static String MENU_CMD = "Menu";

	public static String CANCEL_CMD = "Cancel";

	/**
	 * Window stack ordered top to bottom. Index 0 is the focused window, which is tried first for
	 * mouse events and painted last.
	 */
	private static Vector windows = new Vector();

	private static Display display;

	private static Canvas canvas;

	private static MIDlet midlet;

	private static Hashtable resHash = new Hashtable();

	protected static TextBox box;

	protected static Command applyCmd, cancelCmd;

	/**
	 * Dirty regions waiting for paint. A null source means canvas coordinates; otherwise the
	 * rectangle is relative to its source window.
	 */
	private static Vector paintEventQueue = new Vector();

	/**
	 * Events posted by the input handlers and tick, drained by processEventQueue during tick.
	 */
	private static Vector eventQueue = new Vector();

	/**
	 * prevFocusedWindow is the window that last received FOCUS_GAINED through insertWindowAt.
	 */
	private static Window prevFocusedWindow, prevEnteredWindow;

	/**
	 * prevTargetComponent is the component under a press, compared on release to decide on a
	 * click. prevEnteredComponent is the component that last got an entered event.
	 */
	private static Component prevTargetComponent, prevEnteredComponent;

	private static CustomImage cursorImage;

	private static boolean cursorVisible = true;

	/**
	 * cursorSpeed is fixed point with 8 fractional bits, so 256 means one pixel per tick.
	 * cursorAcc and maxCursorSpeed are whole pixels derived from the canvas area in setCanvas.
	 */
	private static int curX, curY, prevCurX, prevCurY, cursorSpeed,
			maxCursorSpeed, cursorAcc;

	private static boolean mouseScrolling;

	private static int dxScroll, dyScroll;

	/**
	 * Time of each direction key's last release. A new press of the same key within
	 * mouseScrollSensivity milliseconds switches to wheel scrolling.
	 */
	private static long leftKeyReleasedTime, rightKeyReleasedTime,
			upKeyReleasedTime, downKeyReleasedTime;

	private static int mouseScrollSensivity = 200;

	private static int backgroundColor;

	private static boolean isBackgroundColorSet;

	/**
	 * Maps a component name to a Hashtable of class name to a Style array indexed by component
	 * state.
	 */
	private static Hashtable styles_hash = new Hashtable();

	public static final String DEFAULT_SET = "default";

	private static final String NORMAL_STR = "normal";

	private static final String HIGHLIGHTED_STR = "highlighted";

	private static final String PRESSED_STR = "pressed";

	private static final String DISABLED_STR = "disabled";

	private UIManager() {
	}

	/**
	 * Must run before getDisplay or loadStylesFromResource. It builds one shared TextBox of up to
	 * 255 characters with constraint 0 (TextField.ANY) and attaches the Apply and Cancel commands
	 * to it.
	 */
	public static void setMIDlet(MIDlet newMidlet) {
		midlet = newMidlet;
		display = Display.getDisplay(midlet);
		box = new TextBox(null, null, 255, 0);
		applyCmd = new Command(APPLY_CMD, Command.OK, 1);
		cancelCmd = new Command(CANCEL_CMD, Command.CANCEL, 1);
		box.addCommand(applyCmd);
		box.addCommand(cancelCmd);
	}

	public static MIDlet getMIDlet() {
		return midlet;
	}

	public static Display getDisplay() {
		return display;
	}

	public static Canvas getCanvas() {
		return canvas;
	}

	public static void setCanvas(Canvas newCanvas) {
		canvas = newCanvas;
		// Both values scale with screen area. On a 240x320 canvas, 76800 / 4960 gives an
		// acceleration of 15 and 76800 / 7000 a top speed of 10 pixels per tick.
		cursorAcc = canvas.getWidth() * canvas.getHeight() / 4960;
		maxCursorSpeed = canvas.getWidth() * canvas.getHeight() / 7000;
	}

	public static void setCursorImage(CustomImage newCursorImage) {
		cursorImage = newCursorImage;
	}

	public static CustomImage getCursorImage() {
		return cursorImage;
	}

	public static void setCursorVisible(boolean visible) {
		cursorVisible = visible;
	}

	public static void setCursorPos(int x, int y) {
		setCursorPosX(x);
		setCursorPosY(y);
	}

	public static void setCursorPosX(int x) {
		prevCurX = curX;
		// Clamped to 0..width-1, so a pointer outside the canvas or a fast cursor stops at the
		// edge. For width 240, x = 300 becomes 239 and x = -4 becomes 0.
		curX = Math.max(0, Math.min(canvas.getWidth() - 1, x));
	}

	public static void setCursorPosY(int y) {
		prevCurY = curY;
		curY = Math.max(0, Math.min(canvas.getHeight() - 1, y));
	}

	public static int getCursorPosX() {
		return curX;
	}

	public static int getCursorPosY() {
		return curY;
	}

	public static void postEvent(AbstractEvent event) {
		eventQueue.addElement(event);
	}

	public static void addWindow(Window window) {
		// Removed first, so a window already listed moves to the end.
		windows.removeElement(window);
		// Appending at size() puts the window at the bottom of the stack, so it takes focus only
		// when the list was empty and the index is 0.
		insertWindowAt(window, windows.size());
	}

	public static void insertWindowAt(Window window, int index) {
		windows.removeElement(window);
		windows.insertElementAt(window, index);
		// Only a move to index 0 changes focus, and only if the window was not already focused.
		// The new window receives FOCUS_GAINED before the old one receives FOCUS_LOST.
		if (index == 0 && prevFocusedWindow != window) {
			window.dispatchEvent(new FocusEvent(window, FocusEvent.FOCUS_GAINED));
			if (prevFocusedWindow != null)
				prevFocusedWindow
						.dispatchEvent(new FocusEvent(prevFocusedWindow, FocusEvent.FOCUS_LOST));
			prevFocusedWindow = window;
		}
		// Repainted in every case, since its stacking order may have changed.
		window.repaint();
	}

	public static int indexOf(Window window) {
		return windows.indexOf(window);
	}

	public static void removeWindow(Window window) {
		int index = windows.indexOf(window);
		
		if (index == -1){
			return;
		}
		windows.removeElementAt(index);
		// Removing the focused window focuses the new top window; prevFocusedWindow is cleared
		// when the list is empty.
		if (windows.isEmpty())
			prevFocusedWindow = null;
		else if (window == prevFocusedWindow)
			insertWindowAt((Window) windows.elementAt(0), 0);
		// A full-canvas repaint, so the removed window's area is redrawn from the windows left in
		// the stack.
		repaint();
	}

	public static int getNumWindows() {
		return windows.size();
	}

	public static void removeAllWindows() {
		windows.removeAllElements();
	}

	public static void postPaintEvent(PaintEvent event) {
		paintEventQueue.addElement(event);
	}

	/**
	 * Returns whichever update rectangle contains the other, or null when neither covers the
	 * other, so only nested regions can be merged.
	 */
	private static Rectangle mergePaintUpdateEvents(PaintEvent firstEvent,
			PaintEvent secondEvent) {
		Rectangle aRect = firstEvent.getUpdateRect();
		Rectangle bRect = secondEvent.getUpdateRect();
		if (bRect.contains(aRect))
			return bRect;
		else if (aRect.contains(bRect))
			return aRect;
		return null;
	}

	/**
	 * Returns the first index at or after fromIndex whose paint event comes from source, or -1 if
	 * there is none.
	 */
	private static int queueContainsSource(int fromIndex, Component source) {
		for (int i = fromIndex; i < paintEventQueue.size(); i++)
			if (((PaintEvent) paintEventQueue.elementAt(i)).getSource() == source)
				return i;
		return -1;
	}

	/**
	 * 
	 * @param dt
	 *            - time passed since the previous tick, in milliseconds;
	 */
	public static void tick(int dt) {

		if (leftKeyPressed | rightKeyPressed | upKeyPressed | downKeyPressed) {

			// Accelerates by cursorAcc pixels per second in 8-bit fixed point. With cursorAcc 15
			// and dt 50, (750 << 8) / 1000 adds 192, so after two ticks the speed is 384, which
			// moves one pixel per tick. Speed is capped at maxCursorSpeed << 8.
			cursorSpeed += (cursorAcc * dt << 8) / 1000;
			cursorSpeed = Math.min(cursorSpeed, maxCursorSpeed << 8);

		} else {

			// Releasing every direction key stops the cursor at once and ends wheel scrolling.
			cursorSpeed = 0;
			mouseScrolling = false;

		}

		if (!mouseScrolling) {

			// Left and right exclude each other, as do up and down, but one of each can apply, so
			// the cursor can move diagonally.
			if (leftKeyPressed) {

				setCursorPosX(curX - (cursorSpeed >> 8));

			} else if (rightKeyPressed) {

				setCursorPosX(curX + (cursorSpeed >> 8));

			}
			if (upKeyPressed) {

				setCursorPosY(curY - (cursorSpeed >> 8));

			} else if (downKeyPressed) {

				setCursorPosY(curY + (cursorSpeed >> 8));

			}

		}

		// While scrolling, the cursor stays put. Each tick posts a wheel event with the step set
		// in keyPressed, then a move at the current position.
		if (mouseScrolling) {

			// 7 = horizontal wheel, 6 = vertical wheel, 5 = moved
			if (dxScroll != 0) {
				postEvent(new MouseEvent(null, 7,
						curX, curY, dxScroll));
			}
			if (dyScroll != 0) {
				postEvent(new MouseEvent(null, 6,
						curX, curY, dyScroll));
			}

			postEvent(new MouseEvent(null, 5, curX,
					curY, 0));

		} else if (curX != prevCurX | curY != prevCurY) {

			postEvent(new MouseEvent(null, 5, curX,
					curY, 0));

			if (cursorVisible && cursorImage != null) {

				// Queues the old cursor rectangle in canvas coordinates, so paint redraws the
				// windows there and erases the previous cursor image.
				postPaintEvent(new PaintEvent(null, new Rectangle(prevCurX,
						prevCurY, cursorImage.getWidth(),
						cursorImage.getHeight())));

			}

		}

		// Events are dispatched before the windows tick, so windows see this tick's input in their
		// own tick.
		processEventQueue();

		for (int i = 0; i < windows.size(); i++)
			((Window) windows.elementAt(i)).tick(dt);

		// Syncing the previous position here stops the next tick from posting another move when
		// the cursor has not moved again.
		prevCurX = curX;
		prevCurY = curY;

	}

	private static void processEventQueue() {
		// size() is read on every pass, so events posted while dispatching are handled in this
		// same call before they are removed.
		int i;
		for (i = 0; i < eventQueue.size(); i++) {
			MouseEvent mouseEvent;
			AbstractEvent event = (AbstractEvent) eventQueue.elementAt(i);
			if (event.isConsumed())
				continue;
			Component source = event.getSource();
			// Events with no source are screen-level. Only mouse events are routed, to the first
			// window from the top that contains the point. While a modal window holds focus, only
			// that window may take them. Other sourceless events are not dispatched.
			if (source == null) {
				switch (event.getEventType()) {
				case AbstractEvent.MOUSE_EVENT:
					mouseEvent = (MouseEvent) event;
					for (int n = 0; n < windows.size(); n++) {
						Window window = (Window) windows.elementAt(n);
						if (window.getBounds().inside(mouseEvent.getX(),
								mouseEvent.getY())
								&& (prevFocusedWindow == window || !prevFocusedWindow
										.isModal())) {
							// Coordinates become relative to the window before the switch, so
							// getComponentAt and dispatch work in window space.
							mouseEvent = retargetMouseEvent(mouseEvent, window);
							switch (event.getID()) {
							case 2: // pressed
								prevTargetComponent = window.getComponentAt(
										mouseEvent.getX(), mouseEvent.getY(),
										true);
								Window backupPrevWindow = prevFocusedWindow;
								// A press raises the window to the top and gives it focus. The
								// previously focused window is saved first so a popup that loses
								// focus can be closed.
								insertWindowAt(window, 0);
								// Focus moving from a popup to a non-popup window closes the
								// popup's chain through its root, unless the press landed on that
								// root component itself.
								if (backupPrevWindow instanceof PopupMenu
										&& !(window instanceof PopupMenu)) {
									PopupMenu popup = (PopupMenu) backupPrevWindow;
									Component root = popup.getRoot();
									if (root != prevTargetComponent) {
										if (root instanceof PopupMenu) {
											((PopupMenu) root).setVisible(false);
										} else if (root instanceof Menu) {
											((Menu) root).close();
										}
									}
								}
								window.dispatchEvent(mouseEvent);
								break;
							case 3: // released
								window.dispatchEvent(mouseEvent);
								Component targetComponent = window
										.getComponentAt(mouseEvent.getX(),
												mouseEvent.getY(), true);
								// A click follows only when press and release hit the same
								// component. prevTargetComponent is cleared either way.
								if (targetComponent == prevTargetComponent) {
									// 4 = clicked
									window.dispatchEvent(new MouseEvent(window,
											4,
											mouseEvent.getX(), mouseEvent
													.getY(), 0));
								}
								prevTargetComponent = null;
								break;
							case 5: // moved
								Component currentEnteredComponent = window
										.getComponentAt(mouseEvent.getX(),
												mouseEvent.getY(), true);
								// Bare window area counts as the window itself, so exit and enter
								// fire when the pointer moves between a component and empty window
								// space.
								if (currentEnteredComponent == null) {
									currentEnteredComponent = window;
								}
								if (prevEnteredComponent != currentEnteredComponent) {
									if (prevEnteredComponent != null) {
										// 1 = exited
										prevEnteredComponent
												.dispatchEvent(new MouseEvent(
														prevEnteredComponent,
														1));
									}
									// 0 = entered
									currentEnteredComponent
											.dispatchEvent(new MouseEvent(
													currentEnteredComponent,
													0));
									prevEnteredComponent = currentEnteredComponent;
								}
								window.dispatchEvent(mouseEvent);
								break;
							default:
								window.dispatchEvent(mouseEvent);
								break;
							}
							// Only the topmost matching window gets the event.
							break;
						}
					}
					break;
				}
			} else
				source.dispatchEvent(event);
		}
		// Removes the events handled, including those posted during this pass; one posted after
		// the loop waits for the next pass.
		while (i-- > 0)
			eventQueue.removeElementAt(0);
	}

	/**
	 * Converts canvas coordinates to ones relative to newSource by subtracting its position and
	 * its parent's client offset. For example, for a window at (20, 30) with no parent, a press at
	 * (50, 60) becomes (30, 30).
	 */
	public static MouseEvent retargetMouseEvent(MouseEvent origEvent,
			Component newSource) {
		// TODO: слегка кривоват, надо бы еще раз подумать
		int new_x = origEvent.getX()
				- newSource.getX()
				- (newSource.parent != null ? newSource.parent
						.getCurrentStyle().getClientOffsetX() : 0);
		int new_y = origEvent.getY()
				- newSource.getY()
				- (newSource.parent != null ? newSource.parent
						.getCurrentStyle().getClientOffsetY() : 0);
		return new MouseEvent(newSource, origEvent.getID(),
				new_x, new_y, origEvent.getValue());
	}

	public synchronized static void keyPressed(int keycode) {
		boolean keyConsumed = false;
		if (keycode == KEY_LEFT) {
			leftKeyPressed = true;
			// A second press within mouseScrollSensivity milliseconds of the same key's release
			// turns on wheel scrolling with a step of 5 toward that key. The other axis is zeroed,
			// so only one wheel direction is active.
			if (System.currentTimeMillis() - leftKeyReleasedTime < mouseScrollSensivity) {

				mouseScrolling = true;
				dxScroll = -5;
				dyScroll = 0;

			}
		} else if (keycode == KEY_RIGHT) {
			rightKeyPressed = true;
			if (System.currentTimeMillis() - rightKeyReleasedTime < mouseScrollSensivity) {

				mouseScrolling = true;
				dxScroll = 5;
				dyScroll = 0;
			}
		}
		if (keycode == KEY_UP) {
			upKeyPressed = true;
			if (System.currentTimeMillis() - upKeyReleasedTime < mouseScrollSensivity) {

				mouseScrolling = true;
				dyScroll = -5;
				dxScroll = 0;
			}
		} else if (keycode == KEY_DOWN) {
			downKeyPressed = true;
			if (System.currentTimeMillis() - downKeyReleasedTime < mouseScrollSensivity) {

				mouseScrolling = true;
				dyScroll = 5;
				dxScroll = 0;

			}
		}
		// Select acts as the mouse button: it posts a press at the cursor position.
		if (keycode == KEY_SELECT) {
			postEvent(new MouseEvent(null, 2, curX,
					curY, 0));
			selectKeyPressed = true;
		}
	}

	/**
	 * Only select is handled. Each repeat posts another press without a release; the single
	 * release comes from keyReleased.
	 */
	public synchronized static void keyRepeated(int keycode) {
		if (keycode == KEY_SELECT) {
			postEvent(new MouseEvent(null, 2, curX,
					curY, 0));
			selectKeyPressed = true;
		}
		/** @todo modify pressed keys */
	}

	/**
	 * Records the release times that keyPressed uses to detect a quick second press. The select
	 * release is posted only after a matching press, so a release after showNotify or hideNotify
	 * cleared the flag posts nothing.
	 */
	public synchronized static void keyReleased(int keycode) {
		if (keycode == KEY_LEFT) {
			leftKeyPressed = false;
			leftKeyReleasedTime = System.currentTimeMillis();

		} else if (keycode == KEY_RIGHT) {
			rightKeyPressed = false;
			rightKeyReleasedTime = System.currentTimeMillis();
		}

		if (keycode == KEY_UP) {
			upKeyPressed = false;
			upKeyReleasedTime = System.currentTimeMillis();
		} else if (keycode == KEY_DOWN) {
			downKeyPressed = false;
			downKeyReleasedTime = System.currentTimeMillis();
		}

		if (keycode == KEY_SELECT && selectKeyPressed) {
			postEvent(new MouseEvent(null, 3, curX,
					curY, 0));
			selectKeyPressed = false;
		}
	}

	/**
	 * The press uses the raw pointer point, while the following move uses the clamped cursor. The
	 * two differ only for points outside the canvas.
	 */
	public static void pointerPressed(int x, int y) {
		setCursorPos(x, y);
		postEvent(new MouseEvent(null, 2, x, y, 0));
		postEvent(new MouseEvent(null, 5, curX,
				curY, 0));
	}

	public static void pointerReleased(int x, int y) {
		setCursorPos(x, y);
		postEvent(new MouseEvent(null, 3, x, y, 0));
		postEvent(new MouseEvent(null, 5, curX,
				curY, 0));
	}

	/**
	 * Wheel values are the old position minus the new one. Dragging from x 100 to 90 posts a
	 * horizontal wheel event of 10, and an axis that did not change gets no wheel event.
	 */
	public static void pointerDragged(int x, int y) {
		int dx = curX - x, dy = curY - y;
		setCursorPos(x, y);
		if (dx != 0)
			postEvent(new MouseEvent(null, 7, curX,
					curY, dx));
		if (dy != 0)
			postEvent(new MouseEvent(null, 6, curX,
					curY, dy));

		postEvent(new MouseEvent(null, 5, curX,
				curY, 0));

	}

	/**
	 * Queues a full-canvas update with no source, which processPaintEventQueue paints across every
	 * window in the stack.
	 */
	public static void repaint() {
		postPaintEvent(new PaintEvent(null, new Rectangle(0, 0, canvas
				.getWidth(), canvas.getHeight())));
	}

	public static boolean isCursorMoving() {
		return ((curX != prevCurX) | (curY != prevCurY));
	}

	/**
	 * Both visibility changes clear all pressed flags. This way a key whose release is not
	 * delivered while the canvas is hidden does not keep the cursor moving or leave select held.
	 */
	public static void showNotify() {
		selectKeyPressed = false;
		downKeyPressed = false;
		upKeyPressed = false;
		rightKeyPressed = false;
		leftKeyPressed = false;
	}

	public static void hideNotify() {
		selectKeyPressed = false;
		downKeyPressed = false;
		upKeyPressed = false;
		rightKeyPressed = false;
		leftKeyPressed = false;
	}

	/**
	 * For each update, paints the source window and every window above it, bottom up, each clipped
	 * to its overlap with the update. An update whose source is not in the stack, including a null
	 * source, starts from the bottom window.
	 */
	private synchronized static void processPaintEventQueue(Graphics g) {
		for (int i = 0; i < paintEventQueue.size(); i++) {
			PaintEvent event = (PaintEvent) paintEventQueue.elementAt(i);
			Window source = (Window) event.getSource();
			int index = windows.indexOf(source);
			if (index == -1)
				index = windows.size() - 1;
			Rectangle rect, absoluteUpdateRect = event.getUpdateRect();
			// A window-relative update rectangle is moved into canvas coordinates before
			// intersecting with window bounds.
			if (source != null)
				absoluteUpdateRect.setLocation(source.x
						+ absoluteUpdateRect.x, source.y + absoluteUpdateRect.y);

			for (; index >= 0; index--) {
				Window windowOnTop = (Window) windows.elementAt(index);

				if (!(rect = windowOnTop.getBounds()
						.intersection(absoluteUpdateRect)).isEmpty()) {

					int oldTransX = g.getTranslateX();
					int oldTransY = g.getTranslateY();

					int oldClipX = g.getClipX();
					int oldClipY = g.getClipY();
					int oldClipWidth = g.getClipWidth();
					int oldClipHeight = g.getClipHeight();

					// The overlap is made window-relative because the Graphics origin is moved to
					// the window's corner next.
					rect.x -= windowOnTop.x;
					rect.y -= windowOnTop.y;

					g.translate(windowOnTop.getX(), windowOnTop.getY());
					g.setClip(rect.getX(), rect.getY(), rect.getWidth(), rect
							.getHeight());
					windowOnTop.paint(g);
					// translate is relative, so translating by old minus current restores the
					// previous origin whatever the window's paint left behind. The clip is then
					// restored as well.
					g.translate(oldTransX - g.getTranslateX(), oldTransY
							- g.getTranslateY());
					g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
				}
			}
		}
		paintEventQueue.removeAllElements();
	}

	public static void setBackgroundColor(int color) {
		backgroundColor = color;
		isBackgroundColorSet = true;
	}

	/**
	 * Turns the fill on or off without changing the stored color. Enabling it before
	 * setBackgroundColor fills with the default 0.
	 */
	public static void switchBackgroundColor(boolean enable) {
		isBackgroundColorSet = enable;
	}

	/*
	 * syncronized required !
	 */
	public synchronized static void paint(Graphics g) {
		// Nothing is drawn while no update is queued. Otherwise the background fill, the windows
		// and the cursor are drawn in that order, which keeps the cursor on top.
		if (paintEventQueue.size() > 0) {
			if (isBackgroundColorSet) {
				g.setColor(backgroundColor);
				g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
			}
			processPaintEventQueue(g);
			if (cursorVisible && cursorImage != null)
				cursorImage.paint(g, curX, curY,
						Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Each path is loaded once; a later call with the same path keeps the first image.
	 */
	public static void cacheImage(String imagePath) throws IOException {
		if (!resHash.containsKey(imagePath)) {
			resHash.put(imagePath, Image.createImage(imagePath));
		}
	}

	/**
	 * Returns null for a path that cacheImage has not loaded.
	 */
	public static Image getImage(String imagePath) {
		return (Image) resHash.get(imagePath);
	}

	/**
	 * Wraps whatever is cached, so an uncached path gives a CustomImage built over null.
	 */
	public static CustomImage getCustomImage(String imagePath) {
		return new CustomImage((Image) resHash.get(imagePath));
	}

	public static void removeAllRegisteredStyles() {
		styles_hash.clear();
	}

	public static Hashtable getStylesScheme() {
		return styles_hash;
	}

	/**
	 * Replaces the whole registry; later register and get calls use the given table.
	 */
	public static void setStylesScheme(Hashtable scheme) {
		styles_hash = scheme;
	}

	/**
	 * Stores the array as given, replacing any earlier set for that component and class.
	 */
	public static void registerStyleClass(String componentName,
			String className, Style[] styles) {
		if (!styles_hash.containsKey(componentName)) {
			styles_hash.put(componentName, new Hashtable());
		}
		Hashtable styleClassHash = (Hashtable) styles_hash.get(componentName);
		if (styleClassHash != null) {
			styleClassHash.put(className, styles);
		}
	}

	/**
	 * Grows the state array as needed. Registering state 2 into a set of length 1 copies entry 0
	 * into a new array of length 3. reput marks that this new array must be stored back, since it
	 * is not the one held in the table.
	 */
	public static void registerStyle(String componentName, String className,
			int componentState, Style style) {
		boolean reput = false;
		if (!styles_hash.containsKey(componentName)) {
			styles_hash.put(componentName, new Hashtable());
		}
		Hashtable styleSetHash = (Hashtable) styles_hash.get(componentName);
		if (!styleSetHash.containsKey(className)) {
			styleSetHash.put(className, new Style[1]);
		}
		Style[] styles = (Style[]) styleSetHash.get(className);
		if (styles.length <= componentState) {
			Style[] oldStyles = styles;
			styles = new Style[componentState + 1];
			for (int i = 0; i < oldStyles.length; i++) {
				styles[i] = oldStyles[i];
			}
			reput = true;
		}
		styles[componentState] = style;
		if (reput)
			styleSetHash.put(className, styles);
	}

	public static Style[] getStyleClass(String componentName) {
		return getStyleClass(componentName, DEFAULT_SET);
	}

	/**
	 * Falls back to the same class name under Component when the component has no such class. The
	 * result is a new array holding clone() of each non-null Style, or null after printing a
	 * message when neither lookup succeeds.
	 */
	public static Style[] getStyleClass(String componentName, String className) {
		Hashtable styleClassHash = (Hashtable) styles_hash.get(componentName);
		Style[] styleSet = null;
		if (styleClassHash != null)
			styleSet = (Style[]) styleClassHash.get(className);
		if (styleSet == null && !componentName.equals("Component"))
			styleSet = getStyleClass("Component", className);
		if (styleSet != null) {
			Style[] clonedSet = new Style[styleSet.length];
			for (int i = 0; i < styleSet.length; i++)
				if (styleSet[i] != null)
					clonedSet[i] = styleSet[i].clone();
			styleSet = clonedSet;
		} else
			System.out.println("Cannot find style class " + componentName + "."
					+ className);
		return styleSet;
	}

	public static Style getStyle(String componentName, String className,
			int componentState) {
		// The entry for the state is cloned again from the array that getStyleClass built. Returns
		// null when the state is beyond the array or has no style.
		Style[] styleSet = getStyleClass(componentName, className);
		if (styleSet != null && styleSet.length > componentState
				&& styleSet[componentState] != null) {
			return styleSet[componentState].clone();
		}
		return null;
	}

	/**
	 * Reads the whole resource into memory and decodes it with the platform's default encoding
	 * before parsing. A missing resource raises IOException.
	 */
	public static void loadStylesFromResource(String path,
			boolean printDebugInfo) throws IOException {
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		try {
			is = getMIDlet().getClass().getResourceAsStream(path);
			if (is == null)
				throw new IOException("Cannot find " + path);
			baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) != -1) {
				baos.write(buf, 0, n);
			}
			baos.close();
			is.close();
			buf = null;
			String text = new String(baos.toByteArray());
			loadStyles(text, printDebugInfo);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException ex) {
				}
			}
		}
		baos = null;
		is = null;
	}

	public static void loadStyles(String temptext, boolean printDebugInfo) {
		StringBuffer buf = new StringBuffer();
		int fromIndex = 0, index = 0;
		// The first pass drops lines that start with # after trimming, including a last line with
		// no trailing newline.
		while ((index = temptext.indexOf('\n', fromIndex)) != -1) {
			String line = temptext.substring(fromIndex, index).trim();
			if (!line.startsWith("#"))
				buf.append(line).append('\n');
			fromIndex = index + 1;
		}
		String line = temptext.substring(fromIndex).trim();
		if (!line.startsWith("#"))
			buf.append(line);
		String text = buf.toString();
		buf = null;
		line = null;
		fromIndex = 0;
		index = 0;
		// Each block is a header up to { and a body up to the matching }, which is found by
		// counting nested braces.
		while ((index = text.indexOf('{', fromIndex)) != -1) {
			String definition = text.substring(fromIndex, index).trim();
			Object[] extendedClassDesc = null;
			int extendsIndex = definition.indexOf("extends");
			// An extends clause names a style to copy as the base. It must already be registered,
			// so the parent block must come earlier in the text; otherwise the new style starts
			// empty.
			if (extendsIndex != -1) {
				extendedClassDesc = parseStyleDescription(definition
						.substring(extendsIndex + 7).trim());
				definition = definition.substring(0, extendsIndex).trim();
			}
			Object[] thisClassDesc = parseStyleDescription(definition);
			String styleName = (String) thisClassDesc[0];
			String className = (String) thisClassDesc[1];
			int styleState = ((Integer) thisClassDesc[2]).intValue();
			Style style = null;
			if (extendedClassDesc != null) {
				Style extendedStyle = getStyle((String) extendedClassDesc[0],
						(String) extendedClassDesc[1],
						((Integer) extendedClassDesc[2]).intValue());
				if (extendedStyle != null) {
					style = extendedStyle.clone();
				}
			}
			if (style == null) {
				style = new Style(null, null, null, null);
			}
			if (printDebugInfo) {
				System.out.println(styleName + "." + className + ":"
						+ styleState);
			}
			int endIndex = indexOfIgnoringBrackets(text, '}', index + 1);
			// A header starting with # is skipped whole, body included, but parsing continues
			// after its closing brace.
			if (!styleName.startsWith("#")) {
				Hashtable desc = (Hashtable) parseValue(text, index, endIndex);
				Enumeration en = desc.keys();
				while (en.hasMoreElements()) {
					String name = (String) en.nextElement();
					Object value = desc.get(name);
					if (printDebugInfo)
						System.out.println("   " + name + ":" + value);
					// Known keys set Style fields. Numbers go through Integer.parseInt, which
					// throws on non-numeric text. Any other key goes into the style's attributes
					// table as parsed.
					if (name.equals("padding-left")) {
						style.paddingLeft = Integer.parseInt((String) value);
					} else if (name.equals("padding-right")) {
						style.paddingRight = Integer.parseInt((String) value);
					} else if (name.equals("padding-top")) {
						style.paddingTop = Integer.parseInt((String) value);
					} else if (name.equals("padding-bottom")) {
						style.paddingBottom = Integer.parseInt((String) value);
					} else if (name.equals("padding-vertical")) {
						style.paddingVertical = Integer.parseInt((String) value);
					} else if (name.equals("padding-horizontal")) {
						style.paddingHorizontal = Integer.parseInt((String) value);
					} else if (name.equals("margin-left")) {
						style.marginLeft = Integer.parseInt((String) value);
					} else if (name.equals("margin-right")) {
						style.marginRight = Integer.parseInt((String) value);
					} else if (name.equals("margin-top")) {
						style.marginTop = Integer.parseInt((String) value);
					} else if (name.equals("margin-bottom")) {
						style.marginBottom = Integer.parseInt((String) value);
					} else if (name.equals("background-simple")) {
						style.background = new SimpleBackground(
								(Hashtable) value);
					} else if (name.equals("border-simple")) {
						style.border = new SimpleBorder((Hashtable) value);
					} else if (name.equals("border-skin")) {
						style.border = new SkinnedBorder((Hashtable) value);
					} else if (name.equals("font")) {
						style.font = CustomFont.getFont(value);
					} else {
						style.attributes.put(name, value);
					}
				}
				// Registered by component, class and state, which is where a later extends header
				// looks it up.
				registerStyle(styleName, className, styleState, style);
			}
			fromIndex = endIndex + 1;
		}
	}

	/**
	 * Splits Name.class:state. For example, Button.big:pressed gives Button, big and
	 * Component.PRESSED, while a bare Label gives Label, default and NORMAL. A state that is not
	 * one of the four names is parsed as an integer.
	 */
	private static Object[] parseStyleDescription(String s) {
		String componentName, className = DEFAULT_SET;
		int styleState;
		String componentStateStr = NORMAL_STR;
		String definition = s;
		int stateIndex = definition.indexOf(':');
		if (stateIndex != -1) {
			componentStateStr = definition.substring(stateIndex + 1).trim();
			definition = definition.substring(0, stateIndex).trim();
		}
		int classIndex = definition.indexOf('.');
		if (classIndex != -1) {
			className = definition.substring(classIndex + 1).trim();
			definition = definition.substring(0, classIndex).trim();
		}
		componentName = definition;
		if (componentStateStr.equals(NORMAL_STR))
			styleState = Component.NORMAL;
		else if (componentStateStr.equals(HIGHLIGHTED_STR))
			styleState = Component.HIGHLIGHTED;
		else if (componentStateStr.equals(PRESSED_STR))
			styleState = Component.PRESSED;
		else if (componentStateStr.equals(DISABLED_STR))
			styleState = Component.DISABLED;
		else
			styleState = Integer.parseInt(componentStateStr);
		return new Object[] { componentName, className,
				new Integer(styleState) };
	}

	public static Object parseValue(String s) {
		return parseValue(s, 0, s.length());
	}

	/**
	 * A value starting with { becomes a Hashtable of name to parsed value, read only from
	 * attributes each ended by a ; at depth zero before toIndex. Names starting with # are
	 * dropped, and an image attribute turns its table into a CustomImage. Any other value with no
	 * : is returned as s. Text of the form name: value gives a CustomImage for image and null for
	 * other names.
	 */
	public static Object parseValue(String s, int fromIndex, int toIndex) {
		if (s.charAt(fromIndex) == '{') {
			Hashtable table = new Hashtable();
			fromIndex = fromIndex + 1;
			int indexAttr = 0;
			while ((indexAttr = indexOfIgnoringBrackets(s, ';', fromIndex)) != -1
					&& indexAttr < toIndex) {
				String attribute = s.substring(fromIndex, indexAttr).trim();
				int indexDelimeter = attribute.indexOf(':');
				String name = attribute.substring(0, indexDelimeter).trim();
				String value = attribute.substring(indexDelimeter + 1).trim();
				if (!name.startsWith("#")) {
					Object parsedValue = parseValue(value);
					if (name.equals("image"))
						parsedValue = new CustomImage((Hashtable) parsedValue);
					table.put(name, parsedValue);
				}
				fromIndex = indexAttr + 1;
			}
			return table;
		} else {
			String attribute = s.substring(fromIndex);
			int indexDelimeter = attribute.indexOf(':');
			Object parsedValue = null;
			if (indexDelimeter != -1) {
				String name = attribute.substring(0, indexDelimeter).trim();
				String value = attribute.substring(indexDelimeter + 1).trim();
				if (name.equals("image")) {
					parsedValue = new CustomImage((Hashtable) parseValue(value));
				}
			} else
				parsedValue = s;
			return parsedValue;
		}
	}

	/**
	 * Counts { and } from fromIndex and matches ch only at depth zero. In a{b;c};d, searching for
	 * ; from 0 skips the one at 3 and returns 6. Returns -1 when there is no match.
	 */
	public static int indexOfIgnoringBrackets(String s, char ch, int fromIndex) {
		int bracketsCount = 0;
		for (int i = fromIndex; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == ch && bracketsCount == 0)
				return i;
			else if (c == '{')
				bracketsCount++;
			else if (c == '}')
				bracketsCount--;
		}
		return -1;
	}

	/**
	 * A TimerTask that replays its key through keyRepeated each time it runs.
	 */
	private static class RepeatTask extends TimerTask {

		private int keycode;

		private final UIManager manager;

		public RepeatTask(UIManager manager, int keycode) {
			this.manager = manager;
			this.keycode = keycode;
		}

		public void run() {
			UIManager.keyRepeated(keycode);
		}
	}

	private final static Hashtable repeatTaskTable = new Hashtable();

	/**
	 * Rounds the quotient up when the remainder is positive. floor(7, 2) gives 3 plus 1, so 4,
	 * while floor(-7, 2) stays -3 because the remainder is -1.
	 */
	public static int floor(int dividend, int divisor) {
		int c = dividend / divisor;
		if (dividend % divisor > 0)
			c++;
		return c;
	}

}
