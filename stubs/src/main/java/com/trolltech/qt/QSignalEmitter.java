/* Stand-in for Qt Jambi 4 (QSignalEmitter): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import com.trolltech.qt.core.QCoreApplication;
import com.trolltech.qt.core.QObject;

public class QSignalEmitter {
    private static final ThreadLocal<QSignalEmitter> SENDER = new ThreadLocal<>();
    private boolean signalsBlocked;

    /** The object whose signal is calling the running slot, else null. */
    public static QSignalEmitter signalSender() {
        return SENDER.get();
    }

    public boolean blockSignals(boolean block) {
        boolean old = signalsBlocked;
        signalsBlocked = block;
        return old;
    }

    private static final class Connection {
        final Object receiver;
        final Method method;
        final AbstractSignal signal;

        Connection(Object receiver, Method method, AbstractSignal signal) {
            this.receiver = receiver;
            this.method = method;
            this.signal = signal;
        }
    }

    public abstract class AbstractSignal {
        private final List<Connection> connections = new CopyOnWriteArrayList<>();

        /** Connects to receiver's method given as "name(Type, Type)"; the slot may take fewer arguments. */
        public final void connect(Object receiver, String method) {
            if (receiver == null || method == null) {
                throw new NullPointerException("receiver and method must not be null");
            }
            connections.add(new Connection(receiver, findSlot(receiver, method), null));
        }

        /** Chains: emitting this signal emits the other one with the same arguments. */
        public final void connect(AbstractSignal other) {
            connections.add(new Connection(other, null, other));
        }

        public final boolean disconnect() {
            boolean any = !connections.isEmpty();
            connections.clear();
            return any;
        }

        public final boolean disconnect(Object receiver) {
            List<Connection> gone = new ArrayList<>();
            for (Connection c : connections) {
                if (c.receiver == receiver) {
                    gone.add(c);
                }
            }
            connections.removeAll(gone);
            return !gone.isEmpty();
        }

        protected final void emitArgs(Object... args) {
            if (signalsBlocked) {
                return;
            }
            for (Connection c : connections) {
                if (c.signal != null) {
                    c.signal.emitArgs(args);
                    continue;
                }
                if (c.receiver instanceof QtJambiObject && ((QtJambiObject) c.receiver).nativeId() == 0) {
                    continue;
                }
                Object[] slotArgs = new Object[c.method.getParameterCount()];
                System.arraycopy(args, 0, slotArgs, 0, Math.min(args.length, slotArgs.length));
                QSignalEmitter sender = QSignalEmitter.this;
                if (queued(c.receiver)) {
                    QCoreApplication.invokeLater(() -> invoke(sender, c, slotArgs));
                } else {
                    invoke(sender, c, slotArgs);
                }
            }
        }
    }

    /* A receiver living in the application thread gets signals emitted by other threads through the event loop. */
    private static boolean queued(Object receiver) {
        if (!(receiver instanceof QObject) || QCoreApplication.instance() == null) {
            return false;
        }
        Thread t = ((QObject) receiver).thread();
        // In this stub a call is queued only when the receiver belongs to the application thread
        // and the signal comes from another thread; a receiver owned by any other thread is called
        // directly on the emitting thread, whereas Qt's automatic connections queue whenever the
        // receiver's thread differs from the emitter's.
        return t != Thread.currentThread() && t == QCoreApplication.instance().thread();
    }

    private static void invoke(QSignalEmitter sender, Connection c, Object[] args) {
        if (c.receiver instanceof QtJambiObject && ((QtJambiObject) c.receiver).nativeId() == 0) {
            return;
        }
        QSignalEmitter previous = SENDER.get();
        SENDER.set(sender);
        try {
            c.method.invoke(c.receiver, args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            if (t instanceof Error) {
                throw (Error) t;
            }
            throw new RuntimeException(t);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            SENDER.set(previous);
        }
    }

    static Method findSlot(Object receiver, String signature) {
        String sig = signature.trim();
        int open = sig.indexOf('(');
        int close = sig.lastIndexOf(')');
        if (open < 0 || close < open) {
            throw new QNoSuchSlotException(receiver, signature);
        }
        String name = sig.substring(0, open).trim();
        String inner = sig.substring(open + 1, close).trim();
        while (inner.contains("<")) {
            String stripped = inner.replaceAll("<[^<>]*>", "");
            if (stripped.equals(inner)) {
                break;
            }
            inner = stripped;
        }
        String[] types = inner.isEmpty() ? new String[0] : inner.split(",");
        for (int i = 0; i < types.length; i++) {
            types[i] = types[i].replace('$', '.').trim();
        }
        Method loose = null;
        Set<List<Class<?>>> looseSignatures = new HashSet<>();
        for (Class<?> k = receiver.getClass(); k != null; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                if (!m.getName().equals(name) || m.getParameterCount() != types.length || m.isBridge()) {
                    continue;
                }
                if (typesMatch(m.getParameterTypes(), types)) {
                    m.setAccessible(true);
                    return m;
                }
                if (loose == null) {
                    loose = m;
                }
                looseSignatures.add(Arrays.asList(m.getParameterTypes()));
            }
        }
        for (Method m : receiver.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == types.length
                    && typesMatch(m.getParameterTypes(), types)) {
                m.setAccessible(true);
                return m;
            }
        }
        if (looseSignatures.size() == 1) {
            loose.setAccessible(true);
            return loose;
        }
        throw new QNoSuchSlotException(receiver, signature);
    }

    private static boolean typesMatch(Class<?>[] params, String[] types) {
        for (int i = 0; i < params.length; i++) {
            if (!typeMatches(params[i], types[i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean typeMatches(Class<?> c, String t) {
        String name = c.getCanonicalName() != null ? c.getCanonicalName() : c.getName().replace('$', '.');
        if (name.equals(t) || name.endsWith("." + t)) {
            return true;
        }
        if (c.isPrimitive()) {
            String boxed = boxedName(c);
            return boxed.equals(t) || ("java.lang." + boxed).equals(t);
        }
        return false;
    }

    private static String boxedName(Class<?> c) {
        if (c == int.class) {
            return "Integer";
        }
        if (c == char.class) {
            return "Character";
        }
        String n = c.getName();
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }

    public class Signal0 extends AbstractSignal {
        public void emit() {
            emitArgs();
        }
    }

    public class Signal1<A> extends AbstractSignal {
        public void emit(A a) {
            emitArgs(a);
        }
    }

    public class Signal2<A, B> extends AbstractSignal {
        public void emit(A a, B b) {
            emitArgs(a, b);
        }
    }

    public class Signal3<A, B, C> extends AbstractSignal {
        public void emit(A a, B b, C c) {
            emitArgs(a, b, c);
        }
    }

    public class Signal4<A, B, C, D> extends AbstractSignal {
        public void emit(A a, B b, C c, D d) {
            emitArgs(a, b, c, d);
        }
    }

    public class Signal5<A, B, C, D, E> extends AbstractSignal {
        public void emit(A a, B b, C c, D d, E e) {
            emitArgs(a, b, c, d, e);
        }
    }

    public class Signal6<A, B, C, D, E, F> extends AbstractSignal {
        public void emit(A a, B b, C c, D d, E e, F f) {
            emitArgs(a, b, c, d, e, f);
        }
    }

    public class Signal7<A, B, C, D, E, F, G> extends AbstractSignal {
        public void emit(A a, B b, C c, D d, E e, F f, G g) {
            emitArgs(a, b, c, d, e, f, g);
        }
    }

    public class Signal8<A, B, C, D, E, F, G, H> extends AbstractSignal {
        public void emit(A a, B b, C c, D d, E e, F f, G g, H h) {
            emitArgs(a, b, c, d, e, f, g, h);
        }
    }

    public class Signal9<A, B, C, D, E, F, G, H, I> extends AbstractSignal {
        public void emit(A a, B b, C c, D d, E e, F f, G g, H h, I i) {
            emitArgs(a, b, c, d, e, f, g, h, i);
        }
    }
}
