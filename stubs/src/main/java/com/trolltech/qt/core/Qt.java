/* Stand-in for Qt Jambi 4 (Qt): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.core;

import com.trolltech.qt.QFlags;
import com.trolltech.qt.QtEnumerator;

/**
 * Each enum here holds only the constants listed, which are a few of Qt's. The values of those
 * constants match Qt's.
 */
public interface Qt {

    enum AlignmentFlag implements QtEnumerator {
        AlignLeft(0x1), AlignRight(0x2), AlignHCenter(0x4), AlignTop(0x20), AlignBottom(0x40),
        AlignVCenter(0x80), AlignCenter(0x84);

        private final int value;

        AlignmentFlag(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    final class Alignment extends QFlags<AlignmentFlag> {
        public Alignment(AlignmentFlag... flags) {
            super(flags);
        }

        public Alignment(int value) {
            super(value);
        }
    }

    /**
     * Qt's KeepAspectRatioByExpanding is missing here, so QSize.scale only ever sees these two
     * modes.
     */
    enum AspectRatioMode implements QtEnumerator {
        IgnoreAspectRatio(0), KeepAspectRatio(1);

        private final int value;

        AspectRatioMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    enum BrushStyle implements QtEnumerator {
        SolidPattern(1);

        private final int value;

        BrushStyle(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    enum CaseSensitivity implements QtEnumerator {
        CaseSensitive(1);

        private final int value;

        CaseSensitivity(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    enum ContextMenuPolicy implements QtEnumerator {
        CustomContextMenu(3);

        private final int value;

        ContextMenuPolicy(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    enum CursorShape implements QtEnumerator {
        ArrowCursor(0), WaitCursor(3), SizeBDiagCursor(7), SizeFDiagCursor(8), PointingHandCursor(13);

        private final int value;

        CursorShape(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    enum DockWidgetArea implements QtEnumerator {
        LeftDockWidgetArea(0x1);

        private final int value;

        DockWidgetArea(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * LeftDockWidgetArea is the only area in this stub, so resolve(2), resolve(4) or
         * resolve(8) throws here. In Qt those values are the right, top and bottom areas.
         */
        public static DockWidgetArea resolve(int value) {
            for (DockWidgetArea a : values()) {
                if (a.value == value) {
                    return a;
                }
            }
            throw new IllegalArgumentException("No DockWidgetArea with value " + value);
        }
    }

    enum DropAction implements QtEnumerator {
        MoveAction(0x2);

        private final int value;

        DropAction(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /** Roles are plain ints in the model API. */
    final class ItemDataRole {
        public static final int DisplayRole = 0;
        public static final int DecorationRole = 1;
        public static final int EditRole = 2;
        public static final int SizeHintRole = 13;

        private ItemDataRole() {
        }
    }

    enum ItemFlag implements QtEnumerator {
        ItemIsSelectable(0x1), ItemIsEnabled(0x20);

        private final int value;

        ItemFlag(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    final class ItemFlags extends QFlags<ItemFlag> {
        public ItemFlags(ItemFlag... flags) {
            super(flags);
        }

        public ItemFlags(int value) {
            super(value);
        }
    }

    enum Key implements QtEnumerator {
        Key_Escape(0x01000000), Key_Return(0x01000004), Key_Enter(0x01000005), Key_Left(0x01000012),
        Key_Up(0x01000013), Key_Right(0x01000014), Key_Down(0x01000015);

        private final int value;

        Key(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    enum MaskMode implements QtEnumerator {
        MaskOutColor(1);

        private final int value;

        MaskMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    enum MouseButton implements QtEnumerator {
        LeftButton(0x1);

        private final int value;

        MouseButton(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    enum Orientation implements QtEnumerator {
        Horizontal(0x1);

        private final int value;

        Orientation(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    enum ScrollBarPolicy implements QtEnumerator {
        ScrollBarAlwaysOff(1);

        private final int value;

        ScrollBarPolicy(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    enum TextInteractionFlag implements QtEnumerator {
        NoTextInteraction(0);

        private final int value;

        TextInteractionFlag(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    enum TransformationMode implements QtEnumerator {
        FastTransformation(0), SmoothTransformation(1);

        private final int value;

        TransformationMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    enum WidgetAttribute implements QtEnumerator {
        WA_MacBrushedMetal(46);

        private final int value;

        WidgetAttribute(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    enum WindowModality implements QtEnumerator {
        WindowModal(1);

        private final int value;

        WindowModality(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    enum WindowType implements QtEnumerator {
        SubWindow(0x12), FramelessWindowHint(0x800), WindowStaysOnTopHint(0x40000);

        private final int value;

        WindowType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    final class WindowFlags extends QFlags<WindowType> {
        public WindowFlags(WindowType... flags) {
            super(flags);
        }

        public WindowFlags(int value) {
            super(value);
        }
    }
}
