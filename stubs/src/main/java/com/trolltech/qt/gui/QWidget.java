/* Stand-in for Qt Jambi 4 (QWidget): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QObject;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.core.Qt;

/**
 * Holds a widget's state; nothing is drawn. A widget without a parent widget (or a QDialog) is a window:
 * it is visible once shown; a child is visible when it is not hidden and its parent is visible.
 * Showing, closing and resizing call the event handlers that subclasses override.
 */
public class QWidget extends QObject implements QPaintDeviceInterface {
    private static final int SIZE_MAX = (1 << 24) - 1;

    private int x;
    private int y;
    private int width;
    private int height;
    private int minimumWidth;
    private int minimumHeight;
    private int maximumWidth = SIZE_MAX;
    private int maximumHeight = SIZE_MAX;
    /** The size before resizes not yet reported (Qt sends them when the widget shows); null when none. */
    private QSize pendingResizeFrom = new QSize(-1, -1);

    private boolean explicitlyHidden;
    private boolean windowShown;
    private boolean enabled = true;

    private QLayout layout;
    private Qt.WindowFlags windowFlags = new Qt.WindowFlags(0);
    private String windowTitle = "";
    private QIcon windowIcon;
    private Qt.WindowModality windowModality;
    private String toolTip = "";
    private String styleSheet = "";
    private QFont font;
    private QPalette palette;
    private boolean autoFillBackground;
    private QPalette.ColorRole backgroundRole;
    private boolean mouseTracking;
    private final QSizePolicy sizePolicy = new QSizePolicy();
    private boolean acceptDrops;
    private Qt.ContextMenuPolicy contextMenuPolicy;
    private QCursor cursor;
    private final Set<Qt.WidgetAttribute> attributes = EnumSet.noneOf(Qt.WidgetAttribute.class);
    private final List<QAction> actions = new ArrayList<>();

    /** The layout holding this widget, if any (kept by QLayout). */
    QLayout inLayout;

    public QWidget() {
        this(null);
    }

    public QWidget(QWidget parent) {
        super(parent);
        width = parent == null ? 640 : 100;
        height = parent == null ? 480 : 30;
    }

    public QWidget(QWidget parent, Qt.WindowFlags flags) {
        this(parent);
        if (flags != null) {
            windowFlags = flags;
        }
    }

    // ---- parent, window ----

    public QWidget parentWidget() {
        QObject p = parent();
        return p instanceof QWidget ? (QWidget) p : null;
    }

    public boolean isWindow() {
        return parentWidget() == null || this instanceof QDialog;
    }

    /**
     * A widget put under another parent stops being a shown window (Qt hides it), and leaves the layout
     * of its old parent.
     */
    @Override
    public void setParent(QObject parent) {
        if (parent == parent()) {
            return;
        }
        if (windowShown && parent instanceof QWidget && !(this instanceof QDialog)) {
            windowShown = false;
            QApplication.topLevelWindowHidden(this);
        }
        if (inLayout != null && inLayout.parentWidget() != null && parent != inLayout.parentWidget()) {
            inLayout.removeWidget(this);
        }
        super.setParent(parent);
    }

    /**
     * Puts the widget under a new parent as layouts and containers do: it shows (showEvent) with a visible
     * parent unless it was hidden.
     */
    void adoptInto(QWidget parent) {
        boolean before = isVisible();
        setParent(parent);
        if (!before && isVisible()) {
            deliverShow();
        }
    }

    public void setParent(QWidget parent, Qt.WindowFlags flags) {
        setParent(parent);
        windowFlags = flags == null ? new Qt.WindowFlags(0) : flags;
    }

    // ---- visibility ----

    public boolean isVisible() {
        if (isWindow()) {
            return windowShown;
        }
        QWidget p = parentWidget();
        return !explicitlyHidden && p.isVisible();
    }

    public boolean isHidden() {
        return isWindow() ? !windowShown : explicitlyHidden;
    }

    /**
     * No window takes the whole screen without a display: false. (Phonon's VideoWidget has its own
     * fullScreen property and answers for it.)
     */
    public boolean isFullScreen() {
        return false;
    }

    public void setVisible(boolean visible) {
        boolean before = isVisible();
        explicitlyHidden = !visible;
        if (isWindow() && windowShown != visible) {
            windowShown = visible;
            if (visible) {
                QApplication.topLevelWindowShown(this);
            } else {
                QApplication.topLevelWindowHidden(this);
            }
        }
        if (!before && isVisible()) {
            deliverShow();
        }
    }

    public void show() {
        setVisible(true);
    }

    public void hide() {
        setVisible(false);
    }

    /** Sends a QCloseEvent; when accepted the widget is hidden, and a closed window tells QApplication. */
    public boolean close() {
        QCloseEvent event = new QCloseEvent();
        closeEvent(event);
        if (!event.isAccepted()) {
            return false;
        }
        explicitlyHidden = true;
        if (isWindow()) {
            windowShown = false;
            QApplication.topLevelWindowClosed(this);
        }
        return true;
    }

    private void deliverShow() {
        if (pendingResizeFrom != null) {
            QSize old = pendingResizeFrom;
            pendingResizeFrom = null;
            resizeEvent(new QResizeEvent(size(), old));
        }
        showEvent(new QShowEvent());
        for (QObject child : children()) {
            if (child instanceof QWidget) {
                QWidget w = (QWidget) child;
                if (!w.isWindow() && !w.explicitlyHidden) {
                    w.deliverShow();
                }
            }
        }
    }

    // ---- geometry ----

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public QSize size() {
        return new QSize(width, height);
    }

    public QRect rect() {
        return new QRect(0, 0, width, height);
    }

    public QRect contentsRect() {
        return rect();
    }

    public void move(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void resize(int w, int h) {
        w = Math.max(minimumWidth, Math.min(maximumWidth, Math.max(0, w)));
        h = Math.max(minimumHeight, Math.min(maximumHeight, Math.max(0, h)));
        if (w == width && h == height) {
            return;
        }
        QSize old = size();
        width = w;
        height = h;
        if (isVisible()) {
            resizeEvent(new QResizeEvent(size(), old));
        } else if (pendingResizeFrom == null) {
            pendingResizeFrom = old;
        }
    }

    public void resize(QSize s) {
        resize(s.width(), s.height());
    }

    public void adjustSize() {
        QSize hint = sizeHint();
        if (hint.width() >= 0 && hint.height() >= 0) {
            resize(hint);
        }
    }

    /** No layout engine runs: there is no preferred size (-1 x -1, an invalid QSize). */
    public QSize sizeHint() {
        return new QSize(-1, -1);
    }

    public QSize minimumSizeHint() {
        return new QSize(-1, -1);
    }

    public void setMinimumSize(int w, int h) {
        minimumWidth = w;
        minimumHeight = h;
        resize(Math.max(width, w), Math.max(height, h));
    }

    public void setMinimumSize(QSize s) {
        setMinimumSize(s.width(), s.height());
    }

    public void setMaximumSize(int w, int h) {
        maximumWidth = w;
        maximumHeight = h;
        resize(Math.min(width, w), Math.min(height, h));
    }

    public void setMaximumSize(QSize s) {
        setMaximumSize(s.width(), s.height());
    }

    public void setMinimumWidth(int w) {
        setMinimumSize(w, minimumHeight);
    }

    public void setMinimumHeight(int h) {
        setMinimumSize(minimumWidth, h);
    }

    public void setMaximumWidth(int w) {
        setMaximumSize(w, maximumHeight);
    }

    public void setMaximumHeight(int h) {
        setMaximumSize(maximumWidth, h);
    }

    public QSizePolicy sizePolicy() {
        return sizePolicy;
    }

    public void setSizePolicy(QSizePolicy policy) {
        sizePolicy.setHorizontalPolicy(policy.horizontalPolicy());
        sizePolicy.setVerticalPolicy(policy.verticalPolicy());
    }

    public void setSizePolicy(QSizePolicy.Policy horizontal, QSizePolicy.Policy vertical) {
        sizePolicy.setHorizontalPolicy(horizontal);
        sizePolicy.setVerticalPolicy(vertical);
    }

    // ---- layout ----

    public QLayout layout() {
        return layout;
    }

    /** Takes the layout (if the widget has none yet) and becomes the parent of every widget in it. */
    public void setLayout(QLayout layout) {
        if (layout == null || this.layout == layout) {
            return;
        }
        if (this.layout != null) {
            System.err.println("QWidget::setLayout: Attempting to set QLayout on " + getClass().getSimpleName()
                    + ", which already has a layout");
            return;
        }
        this.layout = layout;
        layout.setParent(this);
        layout.adoptWidgets();
    }

    // ---- state ----

    /** Disabled when set so, or when the parent is disabled (a window keeps its own state). */
    public boolean isEnabled() {
        if (!enabled) {
            return false;
        }
        QWidget p = isWindow() ? null : parentWidget();
        return p == null || (p.isEnabled() && p.enablesChildren());
    }

    /** QGroupBox: an unchecked checkable group box disables its children. */
    boolean enablesChildren() {
        return true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String windowTitle() {
        return windowTitle;
    }

    public void setWindowTitle(String title) {
        windowTitle = title == null ? "" : title;
    }

    public void setWindowIcon(QIcon icon) {
        windowIcon = icon;
    }

    public void setWindowModality(Qt.WindowModality modality) {
        windowModality = modality;
    }

    public String toolTip() {
        return toolTip;
    }

    public void setToolTip(String tip) {
        toolTip = tip == null ? "" : tip;
    }

    public void setStyleSheet(String sheet) {
        styleSheet = sheet == null ? "" : sheet;
    }

    public QFont font() {
        return font == null ? new QFont() : new QFont(font);
    }

    public void setFont(QFont font) {
        this.font = font == null ? null : new QFont(font);
    }

    public QPalette palette() {
        return palette == null ? new QPalette() : new QPalette(palette);
    }

    public void setPalette(QPalette palette) {
        this.palette = palette == null ? null : new QPalette(palette);
    }

    public void setAutoFillBackground(boolean enabled) {
        autoFillBackground = enabled;
    }

    public void setBackgroundRole(QPalette.ColorRole role) {
        backgroundRole = role;
    }

    public void setMouseTracking(boolean enable) {
        mouseTracking = enable;
    }

    public void setAcceptDrops(boolean on) {
        acceptDrops = on;
    }

    public void setContextMenuPolicy(Qt.ContextMenuPolicy policy) {
        contextMenuPolicy = policy;
    }

    public void setCursor(QCursor cursor) {
        this.cursor = cursor;
    }

    public void setAttribute(Qt.WidgetAttribute attribute) {
        attributes.add(attribute);
    }

    /** Nothing is focused without a display: the request is taken and forgotten. */
    public void setFocus() {
    }

    /** Nothing is drawn: a repaint request has nothing to do. */
    public void update() {
    }

    // ---- actions (menus, menu bar) ----

    public void addAction(QAction action) {
        if (action != null) {
            actions.remove(action);
            actions.add(action);
        }
    }

    public void removeAction(QAction action) {
        actions.remove(action);
    }

    public List<QAction> actions() {
        return new ArrayList<>(actions);
    }

    // ---- event handlers that subclasses override ----

    protected void showEvent(QShowEvent event) {
    }

    /** The default accepts: the widget closes. */
    protected void closeEvent(QCloseEvent event) {
        event.accept();
    }

    protected void resizeEvent(QResizeEvent event) {
    }

    protected void paintEvent(QPaintEvent event) {
    }

    protected void mousePressEvent(QMouseEvent event) {
    }

    protected void mouseReleaseEvent(QMouseEvent event) {
    }

    protected void mouseDoubleClickEvent(QMouseEvent event) {
    }

    protected void mouseMoveEvent(QMouseEvent event) {
    }

    protected void keyPressEvent(QKeyEvent event) {
    }

    protected void contextMenuEvent(QContextMenuEvent event) {
    }

    protected void leaveEvent(QEvent event) {
    }

    protected void dragEnterEvent(QDragEnterEvent event) {
    }

    protected void dragMoveEvent(QDragMoveEvent event) {
    }

    protected void dropEvent(QDropEvent event) {
    }
}
