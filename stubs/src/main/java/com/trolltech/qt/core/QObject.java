/* Stand-in for Qt Jambi 4 (QObject): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.core;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class QObject extends com.trolltech.qt.QtJambiObject {
    private QObject parent;
    private final List<QObject> children = new ArrayList<>();
    private String objectName = "";
    private Thread thread = Thread.currentThread();

    public QObject() {
    }

    public QObject(QObject parent) {
        setParent(parent);
    }

    public QObject parent() {
        return parent;
    }

    public void setParent(QObject parent) {
        if (this.parent == parent) {
            return;
        }
        if (this.parent != null) {
            this.parent.children.remove(this);
        }
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public final List<QObject> children() {
        return new ArrayList<>(children);
    }

    public final String objectName() {
        return objectName;
    }

    public final void setObjectName(String name) {
        objectName = name == null ? "" : name;
    }

    public final Thread thread() {
        return thread;
    }

    /**
     * Unlike Qt, which refuses to move an object that has a parent, this stub moves any object. It
     * also sets each child's thread, recursively.
     */
    public final void moveToThread(Thread target) {
        thread = target;
        for (QObject child : children) {
            child.moveToThread(target);
        }
    }

    /**
     * No translator is consulted in this stub, so the source text always comes back unchanged. In
     * Qt, installed translators can replace it.
     */
    public static String tr(String source) {
        return source;
    }

    /** Deletes this object and its children now, as Qt's delete would. */
    @Override
    public void dispose() {
        if (nativeId() == 0) {
            return;
        }
        for (QObject child : children()) {
            child.dispose();
        }
        setParent(null);
        super.dispose();
    }

    /** Deletes this object once control returns to the event loop. */
    public final void disposeLater() {
        QCoreApplication.invokeLater(this::dispose);
    }

    /** Joins each method on_<objectName>_<signal>(...) to the signal of the descendant with that name. */
    public final void connectSlotsByName() {
        for (Class<?> k = getClass(); k != null && k != QObject.class; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                String name = m.getName();
                int cut = name.lastIndexOf('_');
                if (!name.startsWith("on_") || cut <= 3 || m.isBridge() || m.isSynthetic()) {
                    continue;
                }
                QObject sender = findDescendant(name.substring(3, cut));
                AbstractSignal signal = sender == null ? null : signalField(sender, name.substring(cut + 1));
                if (signal == null) {
                    System.err.println("QMetaObject::connectSlotsByName: No matching signal for " + name);
                    continue;
                }
                StringBuilder sig = new StringBuilder(name).append('(');
                Class<?>[] params = m.getParameterTypes();
                for (int i = 0; i < params.length; i++) {
                    String p = params[i].getCanonicalName();
                    sig.append(i > 0 ? "," : "").append(p != null ? p : params[i].getName());
                }
                signal.connect(this, sig.append(')').toString());
            }
        }
    }

    private QObject findDescendant(String name) {
        Deque<QObject> todo = new ArrayDeque<>(children);
        while (!todo.isEmpty()) {
            QObject o = todo.poll();
            if (name.equals(o.objectName)) {
                return o;
            }
            todo.addAll(o.children);
        }
        return null;
    }

    private static AbstractSignal signalField(QObject sender, String signal) {
        for (Class<?> k = sender.getClass(); k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(signal);
                if (AbstractSignal.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    return (AbstractSignal) f.get(sender);
                }
            } catch (NoSuchFieldException e) {
                continue;
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }
}
