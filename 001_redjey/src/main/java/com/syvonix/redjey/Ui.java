/*
 * Runs a single static UI layer for a MIDP canvas. It turns key and pointer input into queued
 * input events, moves a software cursor, sends the queue to a stack of windows, repaints only
 * dirty regions, and builds styles from a stylesheet resource. The input callbacks record held
 * keys, move the cursor for pointers and queue events. update must then run each tick with the
 * elapsed milliseconds to move the cursor, dispatch and clear the queue, and tick every screen;
 * paint draws the regions marked dirty. The screens vector is kept topmost first, and that order
 * decides which screen gets untargeted input and the order of repainting.
 */
package com.syvonix.redjey;

import com.syvonix.redjey.background.Background;
import com.syvonix.redjey.border.SimpleBorder;
import com.syvonix.redjey.border.SkinBorder;
import com.syvonix.redjey.event.DirtyRegion;
import com.syvonix.redjey.event.Event;
import com.syvonix.redjey.event.InputEvent;
import com.syvonix.redjey.event.ScreenEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

public final class Ui {
    /**
     * Key codes compared against the codes passed to keyPressed and keyReleased; only these five
     * codes have any effect there.
     */
    static private int keyFire = -5;
    static private int keyLeft = -3;
    static private int keyRight = -4;
    static private int keyUp = -1;
    static private int keyDown = -2;
    
    /**
     * Held flags are set on press and cleared on release; update moves the cursor while any
     * direction flag is set.
     */
    static private boolean leftHeld, rightHeld, upHeld, downHeld, fireHeld;
    
    static private String applyLabel = "Apply";
    static private String cancelLabel = "Cancel";
    /**
     * Window stack, topmost first: index 0 is offered untargeted input first and is painted last.
     */
    static private Vector screens = new Vector();
    static private Canvas canvas;
    static private MIDlet midlet;
    static private Hashtable images = new Hashtable();
    static private TextBox textBox;
    static private Command applyCommand;
    static private Command cancelCommand;
    /**
     * Areas waiting to be repainted; paint draws only when this is non-empty, and paintDirty
     * empties it.
     */
    static private Vector dirtyRegions = new Vector();
    /**
     * Events queued by the input callbacks and by update itself, then dispatched and removed in
     * update.
     */
    static private Vector pendingActions = new Vector();
    
    static private Window activeScreen;
    /**
     * pressedItem is the child under the last type 2 event, matched on release to produce a type 4
     * event; hoverItem is the last child or screen the cursor was over.
     */
    static private Widget pressedItem, hoverItem;

    static private Sprite cursor;
    static private boolean cursorVisible = true;
    /**
     * moveSpeed is fixed point with 8 fractional bits, so 256 means one pixel per tick; lastX and
     * lastY hold the previous update's position, so a difference means the cursor moved.
     */
    static private int cursorX, cursorY, lastX, lastY, moveSpeed, maxSpeed, baseSpeed;
    /**
     * Set when a direction key is pressed again within repeatWindowMs of its release; while set,
     * the cursor stands still and slide events carry accelX or accelY instead.
     */
    static private boolean accelerating;
    static private int accelX, accelY;
    /**
     * Release times per direction, compared with the next press of the same key to detect a quick
     * repeat.
     */
    static private long leftReleaseTime;
    static private long rightReleaseTime;
    static private long upReleaseTime;
    static private long downReleaseTime;
    static private int repeatWindowMs = 200;

    static private Hashtable styles = new Hashtable();

    static {
	new Hashtable();
    }

    private Ui() {}

    /**
     * Must run before loadStyleSheet, which reads resources through the MIDlet's class.
     */
    static public void init(MIDlet newMidlet) {
	midlet = newMidlet;
	Display.getDisplay(midlet);

	Ui.textBox = new TextBox(null, null, 255, 0);
	applyCommand = new Command(applyLabel, Command.OK, 1);
	cancelCommand = new Command(cancelLabel, Command.CANCEL, 1);
	textBox.addCommand(applyCommand);
	textBox.addCommand(cancelCommand);
    }

    static public Canvas getCanvas() { return canvas; }
    /**
     * Must be set before any cursor movement, screen removal or update, since all of them read the
     * canvas size. Speeds scale with screen area: on a 240x320 canvas baseSpeed is 76800/4960 =
     * 15, the speed gained per second held, and maxSpeed is 76800/7000 = 10, the cap in pixels per
     * tick.
     */
    static public void setCanvas(Canvas newCanvas) {
	canvas = newCanvas;
	baseSpeed = Ui.canvas.getWidth() * Ui.canvas.getHeight() / (80*62);
	maxSpeed = Ui.canvas.getWidth() * Ui.canvas.getHeight() / (100*70);
    }

    static public void setCursor(Sprite sprite) { cursor = sprite; }
    
    static private void moveTo(int x, int y) { Ui.setX(x); Ui.setY(y); }
    /**
     * Clamps to the canvas so the cursor stays within 0..width-1, recording the previous position
     * first.
     */
    static private void setX(int x) { 
	lastX = cursorX;
	cursorX = Math.max(0, Math.min(canvas.getWidth() - 1, x));	     
    }
    static private void setY(int y) { 
	lastY = cursorY;
	cursorY = Math.max(0, Math.min(canvas.getHeight() - 1, y));	     
    }

    /**
     * The screen moves to the top of the stack even when it is already active. The 300 event goes
     * to the new screen and the 301 event to the old active screen only when the active screen
     * actually changes; refresh runs in every case.
     */
    static public void showScreen(Window screen, int hint) {
	screens.removeElement(screen);
	screens.insertElementAt(screen, 0);	
	if (activeScreen != screen) {
	    screen.handleEvent(new ScreenEvent(screen, 300));
	    if (activeScreen != null)
		activeScreen.handleEvent(new ScreenEvent(activeScreen, 301));
	    activeScreen = screen;
	}
	screen.refresh();
    }
    /**
     * Removing a screen that is not on the stack does nothing, not even a repaint.
     */
    static public void removeScreen(Window screen) {
	int index = screens.indexOf(screen);
	if (index == -1) return;

	screens.removeElementAt(index);

	// Removing the active screen makes the new top screen active.
	if (screens.isEmpty())
	    activeScreen = null;
	else if (screen == activeScreen)
	    showScreen((Window)screens.elementAt(0), 0);
	
	// A full-canvas region with no owner repaints every remaining screen, because paintDirty
	// treats an unknown owner as the bottom of the stack.
	DirtyRegion dirty = new DirtyRegion(null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()));
	dirtyRegions.addElement(dirty);
    }

    static public int getScreenCount() { return screens.size(); }

    static public void addDirtyRegion(DirtyRegion region) {
	dirtyRegions.addElement(region);
    }

    /**
     * Call once per tick with the elapsed milliseconds; it moves the cursor, queues cursor events,
     * dispatches and drops queued events, then ticks every screen.
     */
    static public void update(int delay) {
	if (leftHeld | rightHeld | upHeld | downHeld) {	    
	    // Speed grows by baseSpeed*delay/1000 pixels in 1/256 units. With baseSpeed 15 and a 50 ms
	    // tick it grows by 15*50*256/1000 = 192, so the first tick moves 192>>8 = 0 pixels and the
	    // second 384>>8 = 1, up to the maxSpeed cap.
	    moveSpeed = moveSpeed + (baseSpeed * delay << 8) / 1000;
	    moveSpeed = Math.min(moveSpeed, maxSpeed << 8);
	} else {
	    // Releasing every direction key resets both the speed and quick-repeat mode.
	    moveSpeed = 0;
	    accelerating = false;
	}

	// Left wins over right and up over down when both are held; a horizontal and a vertical move
	// combine.
	if (!accelerating) {
	    if (leftHeld) Ui.setX(cursorX - (moveSpeed >> 8));
	    else if (rightHeld) Ui.setX(cursorX + (moveSpeed >> 8));
	    if (upHeld) Ui.setY(cursorY - (moveSpeed >> 8));
	    else if (downHeld) Ui.setY(cursorY + (moveSpeed >> 8));
	}

	// In quick-repeat mode, slide events of types 7 and 6 carrying the ±5 set by keyPressed are
	// queued every tick while the key stays held. Each is followed by a type 5 event at the
	// unchanged position.
	if (accelerating) {
	    Event event;
	    if (accelX != 0) {
		event = new InputEvent(null, 7, cursorX, cursorY, accelX);
		pendingActions.addElement(event);
	    }
	    if (accelY != 0) {
		event = new InputEvent(null, 6, cursorX, cursorY, accelY);
		pendingActions.addElement(event);
	    }
	    Event event2 = new InputEvent(null, 5, cursorX, cursorY, 0);
	    pendingActions.addElement(event2);
	} else if ((cursorX != lastX) | (cursorY != lastY)) {
	    Event event2 = new InputEvent(null, 5, cursorX, cursorY, 0);
	    pendingActions.addElement(event2);

	    if (Ui.cursorVisible && cursor != null) {
		// The old cursor area is repainted using the cursor's size.
		DirtyRegion dirty = new DirtyRegion(null, new Rect(lastX, lastY, cursor.width, cursor.height));
		dirtyRegions.addElement(dirty);
	    }
	}
	
	int i;
	// size() is read on each pass, so events appended while this loop is still running are reached
	// in this same pass.
	for (i = 0; i < pendingActions.size(); i++) {	   
	    Event event;
	    // Consumed events are skipped but still counted for removal below.
	    if ((event = (Event)pendingActions.elementAt(i)).isConsumed()) continue;	   

	    // An event with its own target skips the screen lookup.
	    Widget findTarget = event.getTarget();
	    if (findTarget != null) {
		findTarget.handleEvent(event);
	    } else {
		// untargeted input goes to the topmost screen under the point
		if (event.getKind() == 0) {
		    InputEvent input = (InputEvent)event;
		    // Screens are tested top first, and the loop stops once a screen under the point has
		    // handled the event.
		    for (int j = 0; j < screens.size(); j++) {
			Window screen = (Window)screens.elementAt(j);
			if (screen.getBounds().contains(input.getX(), input.getY())) {
			    // While the active screen is closable, every other screen is passed over, so only
			    // the active screen can receive untargeted input and a point outside it is
			    // dropped.
			    if (activeScreen != screen && activeScreen.isClosable()) continue;
			    // Coordinates become relative to the screen before any child lookup.
			    InputEvent inputOffset = translateEvent(input, screen);
			    switch (event.getType()) {
			    // Type 2, queued on a fire press or pointer press, brings the screen to the top
			    // and makes it active before the screen sees the event.
			    case 2: {
				pressedItem = screen.findChildAt(inputOffset.getX(), inputOffset.getY(), true);

				// Captured before showScreen, which replaces activeScreen.
				Window previousActive = activeScreen;

				Ui.showScreen(screen, 0);
				// leaving a popup closes its open item unless that item was pressed
				if (previousActive instanceof PopupMenu && !(screen instanceof PopupMenu)) {
				    PopupMenu popup = (PopupMenu)previousActive;
				    Widget active = popup.getActiveItem();
				    if (active != pressedItem) {
					if (active instanceof PopupMenu)
					    ((PopupMenu)active).setVisible(false);
					else if (active instanceof MenuItem2)
					    ((MenuItem2)active).collapse();
				    }
				}	

				screen.handleEvent(inputOffset);
			    } break;
			    // Type 3 comes from a fire or pointer release. If the release lands on the same
			    // child that took the press, a type 4 event at the same local point follows. Two
			    // null lookups also match, so a press and release over empty screen area produce
			    // it too.
			    case 3: {
				screen.handleEvent(inputOffset); // give screen first refusal
				Widget targetCheck = screen.findChildAt(inputOffset.getX(), inputOffset.getY(), true);
				
				if (targetCheck == pressedItem) {
				    Event event2 = new InputEvent(screen, 4, inputOffset.getX(), inputOffset.getY(), 0);
				    screen.handleEvent(event2);
				}
				pressedItem = null;
			    } break;
			    case 5: {
				// we need to know if the cursor went onto or off anything
				Widget hoverCheck = screen.findChildAt(inputOffset.getX(), inputOffset.getY(), true);
				// Empty areas count as the screen itself, so moving off every child still changes
				// the hover target.
				if (hoverCheck == null) hoverCheck = screen;
				if (hoverItem != hoverCheck) {
				    if (hoverItem != null) {
					Event event2 = new InputEvent(hoverItem, 1);
					hoverItem.handleEvent(event2);
				    }
				    Event event2 = new InputEvent(hoverCheck, 0);
				    hoverCheck.handleEvent(event2);
				    hoverItem = hoverCheck;
				}
				screen.handleEvent(inputOffset);
			    } break;
			    default:
				screen.handleEvent(inputOffset); // give screen first refusal
			    } 
			    // Ends the screen loop after the first screen under the point has taken the event.
			    break;
			}
		    }
		}
	    }
	}
	// Everything handled is discarded after one pass, including consumed events; an event queued
	// after the loop waits for the next pass.
	while (i-- > 0) pendingActions.removeElementAt(0);

	// Every screen ticks, not only the active one.
	for (i = 0; i < screens.size(); i++) {
	    ((Window)screens.elementAt(i)).onTick(delay);
	}

	// Becomes the baseline for the next tick's change check and for the repaint of the old cursor
	// area.
	lastX = cursorX; lastY = cursorY;
    }

    /**
     * Maps a canvas point to target-local coordinates minus the parent's style offset: a point at
     * (50,80) on a target at left 10, top 20, whose parent offset is (0,5), becomes (40,55).
     * Without a parent no offset applies; type and value are kept.
     */
    static public InputEvent translateEvent(InputEvent event, Widget target) {
	int offsetX = event.getX() - target.getLeft() - (target.parent != null ? 
		    target.parent.getCurrentStyle().getOffsetX() : 0);
	int offsetY = event.getY() - target.getTop();
	int containerOffsetY = target.parent != null ? target.parent.getCurrentStyle().getOffsetY() : 0;
	InputEvent newEvent = new InputEvent(target, event.getType(), offsetX, offsetY - containerOffsetY, event.getValue());
	return newEvent;
    }

    /**
     * Synchronized with keyReleased on the class. A direction pressed within 200 ms of its own
     * release starts quick-repeat mode on that axis and zeroes the other axis, so the latest quick
     * repeat decides the slide direction.
     */
    synchronized static public void keyPressed(int key) {
	if (key == keyLeft) {
	    leftHeld = true;
	    if (System.currentTimeMillis() - leftReleaseTime < repeatWindowMs) {
		accelerating = true;
		accelX = -5;
		accelY = 0;
	    }
	} else if (key == keyRight) {
	    rightHeld = true;
	    if (System.currentTimeMillis() - rightReleaseTime < repeatWindowMs) {		
		accelerating = true;
		accelX = 5;
		accelY = 0;
	    }
	}

	if (key == keyUp) {
	    upHeld = true;
	    if (System.currentTimeMillis() - upReleaseTime < repeatWindowMs) {
		accelerating = true;
		accelY = -5;
		accelX = 0;
	    }
	} else if (key == keyDown) {
	    downHeld = true;
	    if (System.currentTimeMillis() - downReleaseTime < repeatWindowMs) {
		accelerating = true;
		accelY = 5;
		accelX = 0;
	    }
	}

	// Fire queues a type 2 event at the cursor and marks fire held, so keyReleased can pair it
	// with a type 3 event.
	if (key == keyFire) {
	    Event event = new InputEvent(null, 2, cursorX, cursorY, 0);
	    pendingActions.addElement(event);
	    Ui.fireHeld = true;
	}
    }

    /**
     * Release times feed the quick-repeat check in keyPressed.
     */
    synchronized static public void keyReleased(int key) {
	if (key == keyLeft) {
	    leftHeld = false;
	    leftReleaseTime = System.currentTimeMillis();	    
	} else if (key == keyRight) {
	    rightHeld = false;
	    rightReleaseTime = System.currentTimeMillis();	    
	} 
	
	if (key == keyUp) {
	    upHeld = false;
	    upReleaseTime = System.currentTimeMillis();	    
	} else if (key == keyDown) {
	    downHeld = false;;
	    downReleaseTime = System.currentTimeMillis();	    
	}

	// A fire release without a recorded press, such as after clearKeys, queues nothing.
	if (key == keyFire && Ui.fireHeld) {
	    Event event = new InputEvent(null, 3, cursorX, cursorY, 0);
	    pendingActions.addElement(event);
	    Ui.fireHeld = false;
	}
    }

    /**
     * The press is queued at the raw point and the cursor event at the clamped position, so the
     * two differ for points outside the canvas.
     */
    static public void pointerPressed(int x, int y) { 
	moveTo(x, y);
	Event touch = new InputEvent(null, 2, x, y, 0);
	pendingActions.addElement(touch);
	Event event2 = new InputEvent(null, 5, cursorX, cursorY, 0);
	pendingActions.addElement(event2);
    }

    static public void pointerReleased(int x, int y) { 
	moveTo(x, y);
	Event touch = new InputEvent(null, 3, x, y, 0);
	pendingActions.addElement(touch);
	Event event2 = new InputEvent(null, 5, cursorX, cursorY, 0);
	pendingActions.addElement(event2);
    }

    /**
     * The drag distance is old position minus new, taken before clamping. Dragging from x 100 to x
     * 90 queues a type 7 event with value 10, and each call also queues a type 5 event.
     */
    static public void pointerDragged(int x, int y) {
	int distX = cursorX - x;
	int distY = cursorY - y;
	// generate the slide event.
	moveTo(x, y);
	if (distX != 0) {
	    Event event = new InputEvent(null, 7, cursorX, cursorY, distX);
	    pendingActions.addElement(event);
	}
	if (distY != 0) {
	    Event event = new InputEvent(null, 6, cursorX, cursorY, distY);
	    pendingActions.addElement(event);
	}
	
	Event event2 = new InputEvent(null, 5, cursorX, cursorY, 0);
	pendingActions.addElement(event2);
    }

    /**
     * Drops all held flags without recording release times, so no quick repeat follows and a
     * pending fire release queues nothing.
     */
    static public void clearKeys() {
	leftHeld = rightHeld = upHeld = downHeld = fireHeld = false;
    }
    /**
     * Same effect as clearKeys.
     */
    static public void resetKeys() {
	rightHeld = leftHeld = upHeld = downHeld = fireHeld = false;
    }

    /**
     * For each dirty region, repaints the owner's screen and every screen above it, bottom to top.
     * Each screen is clipped to where the region meets it.
     */
    static private synchronized void paintDirty(final Graphics g) {
	for (int i = 0; i < dirtyRegions.size(); i++) {
	    DirtyRegion dirty = (DirtyRegion)dirtyRegions.elementAt(i);
	    Window owner = (Window)dirty.getOwner();

	    // repaint from the owner's screen downwards; an unknown owner repaints all screens
	    int end = screens.indexOf(owner);	    
	    if (end == -1) 
		end = screens.size()-1;
	    
	    Rect rect = dirty.getRect();
	    // Owner-relative rectangles are moved into canvas coordinates; an unowned rectangle is
	    // taken as already in canvas coordinates.
	    if (owner != null) {
		rect.x = owner.left + rect.x;
		rect.y = owner.top + rect.y;
	    }
	    
	    // Counting down paints lower screens first, so higher ones draw over them.
	    for (int j = end; j >= 0; j--) {
		Window screen = (Window)screens.elementAt(j);

		// find the intersection betwen screen bounds and rect

		Rect rect1 = screen.getBounds();
		Rect rect2 = rect;

		// find the intersection.
		int x1, y1, x2, y2;

		// The ends are summed as long so that x + width cannot overflow int. Screen bounds
		// (0,0,240,320) and rect (230,310,20,20) give start (230,310) and end (240,320), which is
		// a clip of (230,310,10,10).
		long loStartX = (long)rect1.x;
		long loStartY = (long)rect1.y;
		long loStartX2 = (long)rect2.x;
		long loStartY2 = (long)rect2.y;
		long loEndX = loStartX + (long)rect1.width;
		long loEndY = loStartY + (long)rect1.height;
		long loEndX2 = loStartX2 + (long)rect2.width;
		long loEndY2 = loStartY2  + (long)rect2.height;

		if (loStartX < loStartX2) loStartX = loStartX2;
		if (loStartY < loStartY2) loStartY = loStartY2;
		if (loEndX > loEndX2) loEndX = loEndX2;
		if (loEndY > loEndY2) loEndY = loEndY2;

		x1 = (int) loStartX;
		y1 = (int) loStartY;
		long loX = loEndX - loStartX;
		long loY = loEndY - loStartY;
		if (loX < Integer.MIN_VALUE) loX = Integer.MIN_VALUE;
		x2 = (int) loX;

		if (loY < Integer.MIN_VALUE) loY = Integer.MIN_VALUE;
		y2 = (int) loY;
		Rect clipRect1 = new Rect(x1, y1, x2, y2);
		Rect clipRect = clipRect1;

		// Screens the region misses are skipped.
		if (clipRect.width <= 0 || clipRect.height <= 0) continue;

		// The caller's translation and clip are saved and restored around each screen, so the next
		// one starts from the same state.
		int xOffset = g.getTranslateX(), yOffset = g.getTranslateY();
		int clipX = g.getClipX(), clipY = g.getClipY();
		int clipW  = g.getClipWidth(), clipH = g.getClipHeight();

		// The clip is moved to screen-local coordinates to match the translation below.
		clipRect.x -= screen.left;
		clipRect.y -= screen.top;
		
		g.translate(screen.getLeft(), screen.getTop());
		g.setClip(clipRect.x, clipRect.y, clipRect.width, clipRect.height);

		screen.paint(g);

		// Translating by the difference to the saved values restores the original origin, whatever
		// screen.paint left behind.
		g.translate(- g.getTranslateX() + xOffset, - g.getTranslateY() + yOffset);
		g.setClip(clipX, clipY, clipW, clipH);
	    }
	}
	dirtyRegions.removeAllElements();
    }

    /**
     * Nothing is drawn while no region is dirty. The cursor is drawn last so it sits above the
     * screens, and only on frames that repaint something.
     */
    static public synchronized void paint(Graphics g) {
	if (dirtyRegions.size() > 0) {
	    paintDirty(g);

	    if (Ui.cursorVisible && cursor != null) {
		cursor.draw(g, cursorX, cursorY, Graphics.TOP | Graphics.LEFT);
	    }
	}
    }

    /**
     * Caches by path so each image is created once; a missing resource makes Image.createImage
     * throw IOException.
     */
    static public void loadImage(String path) throws IOException { 
	if (!images.containsKey(path)) {
	    images.put(path, Image.createImage(path));
	}
    }
    /**
     * Returns null for a path that was not loaded first.
     */
    public static Image getImage(String path) {
	return (Image)images.get(path);
    }

    /**
     * The name must be a path already passed to loadImage.
     */
    static public Sprite createCursor(String name) {
	return new Sprite((Image)images.get(name));
    }

    /**
     * Styles are stored per widget name, then per type, as arrays indexed by state key. A key past
     * the end grows the array to key+1, copying earlier entries and leaving gaps null. Registering
     * key 2 into a one-slot array gives slots 0, an empty 1, and 2, and the new array replaces the
     * old one in the table.
     */
    static public void registerStyle(String widget, String type, int key, Style style) {
	boolean sync = false;
	if (!styles.containsKey(widget))
	    styles.put(widget, new Hashtable());

	Hashtable scope = (Hashtable)styles.get(widget);
	if (!scope.containsKey(type))
	    scope.put(type, new Style[1]);

	Style[] styleRef = (Style[])scope.get(type);
	if (styleRef.length <= key) {
	    Style[] newStyles = styleRef;
	    styleRef = new Style[key+1];
	    for (int i = 0; i < newStyles.length; i++)
		styleRef[i] = newStyles[i];
	    sync = true;
	}
	styleRef[key] = style;
	if (sync)
	    scope.put(type, styleRef);
    }
      
    /**
     * A widget with no entry for the type falls back to Component's entry for that type. Each
     * non-null style is replaced by its copy() result in a new array, so the registered array is
     * never handed out. When nothing is found it prints a message and returns null.
     */
    public static Style[] getStyles(String widget, String type) {
	Hashtable scope = (Hashtable)styles.get(widget);
	Style[] styleRef = null;
	if (scope != null) 
	    styleRef = (Style[])scope.get(type);

	if (styleRef == null && !widget.equals("Component"))
	    styleRef = getStyles("Component", type);
	    
	if (styleRef != null) {
	    Style[] newStyles = new Style[styleRef.length];
	    for (int i = 0; i < styleRef.length; i++)
		if (styleRef[i] != null)
		    newStyles[i] = styleRef[i].copy();
	    styleRef = newStyles;
	} else {
	    System.out.println("Cannot find style class "+widget+"."+type);
	}

	return styleRef;
    }

    public static Style getStyle(String widget, String type, int key) {
	Style[] styles = getStyles(widget, type);
	// This returns null when nothing is registered for the key or it is past the end of the array.
	if (styles == null || styles.length <= key || styles[key] == null) 
	    return null;
	return styles[key].copy();
    }

    /**
     * Reads the whole resource in 1024-byte chunks, decodes it with the platform default encoding
     * and parses it. The finally block closes both streams even when reading or parsing throws.
     */
    public static void loadStyleSheet(String path, boolean verbose) throws java.io.IOException {
	java.io.InputStream closableInput = null;
	ByteArrayOutputStream buffer = null;
	try {
	    closableInput = midlet.getClass().getResourceAsStream(path);
	    if (closableInput == null) throw new java.io.IOException("Cannot find " + path);
	    buffer = new ByteArrayOutputStream();
	    
	    int count;
	    byte data[] = new byte[1024];
	    while ((count = closableInput.read(data)) != -1) {
		buffer.write(data, 0, count);
	    }
	    buffer.close();
	    closableInput.close();

	    String sheet = new String(buffer.toByteArray());
	    parseStyleSheet(sheet, verbose);
	} finally {
	    if (closableInput != null) {
		try {
		    closableInput.close();
		} catch (java.io.IOException e) {
		}
	    }
	    if (buffer != null) {
		try {
		    buffer.close();
		} catch (java.io.IOException e) {
		}
	    }
	}
    }

    /**
     * Works in two passes: lines starting with # after trimming are dropped, then each selector
     * block is read in order and registered. For "Button.primary:pressed extends Button {
     * padding-left: 4; }" the style starts as a copy of Button, default, key 0. It gets
     * paddingLeft 4 and is registered under Button, primary, key 1.
     */
    public static void parseStyleSheet(String sheet, boolean verbose) {
	StringBuffer buffer = new StringBuffer();

	int j = 0, i;
	while ((i = sheet.indexOf((int)'\n', j)) != -1) {
	    String line = sheet.substring(j, i).trim();
	    if (!line.startsWith("#"))
		buffer.append(line).append("\n");
	    j = i + 1;
	}
	String line = sheet.substring(j).trim();
	if (!line.startsWith("#"))
	    buffer.append(line);

	sheet = buffer.toString();
	j = 0;
	while ((i = sheet.indexOf((int)'{', j)) != -1) {
	    String key = sheet.substring(j, i).trim();
	    Object[] parsedKeyFrom = null;

	    int from;
	    if ((from = key.indexOf("extends")) != -1) {
		parsedKeyFrom = parseSelector(key.substring(from + "extends".length()).trim());
		key = key.substring(0, from).trim();
	    } 

	    Object[] parsedKey = parseSelector(key);
	    String widget = (String)parsedKey[0];
	    String type = (String)parsedKey[1];
	    int pseudo = ((Integer)parsedKey[2]).intValue();

	    Style style = null;
	    if (parsedKeyFrom != null) {
		Style newStyle = getStyle((String)parsedKeyFrom[0], (String)parsedKeyFrom[1], 
					  ((Integer)parsedKeyFrom[2]).intValue());
		if (newStyle != null) 
		    style = newStyle.copy();
	    }
	    // Without a base, or when the base is not registered, the style starts empty.
	    if (style == null)
		style = new Style(null, null, null, null);

	    if (verbose)
		System.out.println(widget + "." + type + ":" + pseudo);

	    j = i; 
	    // The block ends at the first closing brace outside nested braces, so nested value blocks
	    // stay inside it.
	    i = indexOfTopLevel(sheet, '}', j+1);

	    // Selectors starting with # are skipped whole, block included.
	    if (!widget.startsWith("#")) {
		Hashtable properties = (Hashtable)parseValueAt(sheet, j, i);
		Enumeration e = properties.keys();
		while (e.hasMoreElements()) {
		    String objKey = (String)e.nextElement();
		    Object objValue = properties.get(objKey);
		    if (verbose)
			System.out.println("   " + objKey + ":" + objValue);
		    // Known property names set Style fields, and the numeric ones throw
		    // NumberFormatException on non-integer text. Any other name is kept in the style's
		    // property table.
		    if (objKey.equals("padding-left")) style.paddingLeft = Integer.parseInt((String)objValue);
		    else if (objKey.equals("padding-right")) style.paddingRight = Integer.parseInt((String)objValue);
		    else if (objKey.equals("padding-top")) style.paddingTop = Integer.parseInt((String)objValue);
		    else if (objKey.equals("padding-bottom")) style.paddingBottom = Integer.parseInt((String)objValue);
		    else if (objKey.equals("padding-vertical")) style.paddingVertical = Integer.parseInt((String)objValue);
		    else if (objKey.equals("padding-horizontal")) style.paddingHorizontal = Integer.parseInt((String)objValue);
		    else if (objKey.equals("margin-left")) style.marginLeft = Integer.parseInt((String)objValue);
		    else if (objKey.equals("margin-right")) style.marginRight = Integer.parseInt((String)objValue);
		    else if (objKey.equals("margin-top")) style.marginTop = Integer.parseInt((String)objValue);
		    else if (objKey.equals("margin-bottom")) style.marginBottom = Integer.parseInt((String)objValue);
		    else if (objKey.equals("background-simple")) style.background = new Background((Hashtable)objValue);
		    else if (objKey.equals("border-simple")) style.border = new SimpleBorder((Hashtable)objValue);
		    else if (objKey.equals("border-skin")) style.border = new SkinBorder((Hashtable)objValue);
		    else if (objKey.equals("font")) style.skin = AppFont.fromSpec(objValue);
		    else style.properties.put(objKey, objValue);
		}
		registerStyle(widget, type, pseudo, style);
	    }
	    // Parsing resumes just after the block's closing brace.
	    j = i + 1;
	}
    }

    /**
     * Splits "widget.type:state", with type defaulting to default and state to normal;
     * "Label.title:disabled" yields Label, title, 2. normal maps to 0, highlighted and pressed
     * both to 1, and disabled to 2. Any other state must be an integer, or parseInt throws.
     */
    static private Object[] parseSelector(String string) {
	String type = "default";
	String state = "normal";
	String widget = string;
	
	int startIndex;
	if ((startIndex = string.indexOf(':')) != -1) {
	    state = widget.substring(startIndex + 1).trim();
	    widget = widget.substring(0, startIndex).trim();
	}
	if ((startIndex = widget.indexOf('.')) != -1) {
	    type = widget.substring(startIndex + 1).trim();
	    widget = widget.substring(0, startIndex).trim();	   
	}
	
	int value;
	if (state.equals("normal")) value = 0;
	else if (state.equals("highlighted")) value = 1;
	else if (state.equals("pressed")) value = 1;
	else if (state.equals("disabled")) value = 2;
	else value = Integer.parseInt(state);

	return new Object[] { widget, type, new Integer(value) };	
    }
    static private Object parseValue(String string) {
	return parseValueAt(string, 0, string.length());
    }

    /**
     * A value starting with { becomes a table of key: value pairs up to j2, each ending at a
     * top-level semicolon; a pair without one is not read. Values are parsed recursively, keys
     * starting with # are skipped, and an image value is built into a Sprite from its table.
     */
    static private Object parseValueAt(String sheet, int j, int j2) {
	int i;

	if (sheet.charAt(j) == '{') {
	    Hashtable properties = new Hashtable();

	    j++;
	    while ((i = indexOfTopLevel(sheet, ';', j)) != -1 && i < j2) {
		String inside = sheet.substring(j, i).trim();
		int index = inside.indexOf(':');
		String key = inside.substring(0, index).trim();
		String value = inside.substring(index + 1).trim();
		if (key.startsWith("#")) { j = i + 1; continue; }

		Object obj = parseValue(value);
		if (key.equals("image")) 
		    obj = new Sprite((Hashtable)obj);
		properties.put(key, obj);
		j = i + 1;
	    }
	    return properties;
	} 

	// A plain value without a colon comes back as its text; a key: value pair is only accepted for
	// image, and anything else gives null.
	String string = sheet.substring(j);
	int index = string.indexOf(':');
	String key;
	String value;
	if (index != -1) {
	    key = string.substring(0, index).trim();
	    value = string.substring(index + 1).trim();
	} else {
	    return string;
	}
	if (key.equals("image")) 
	    return new Sprite((Hashtable)parseValue(value));
	else return null;
	
    }
    
    /**
     * Finds c from j onward at brace depth zero, testing before adjusting depth so a closing brace
     * can itself match. Searching ";" in "a{b;}c;" skips the semicolon at index 3 inside the
     * braces and returns 6; -1 means none was found.
     */
    static private int indexOfTopLevel(String sheet, char c, int j) {
	int cnt = 0;
	for (int i = j; i < sheet.length(); i++) {
	    char ic = sheet.charAt(i);
	    if (ic == c && cnt == 0) return i;
	    if (ic == '{') cnt ++;
	    else if (ic == '}') cnt --;
	}
	return -1;
    }
}
