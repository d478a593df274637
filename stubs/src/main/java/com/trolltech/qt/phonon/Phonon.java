/* Stand-in for Qt Jambi 4 (Phonon): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.phonon;

import com.trolltech.qt.QtEnumerator;

/** Phonon's enums and the joining of media nodes into paths. */
public final class Phonon {

    public enum State implements QtEnumerator {
        LoadingState(0), StoppedState(1), PlayingState(2), BufferingState(3), PausedState(4), ErrorState(5);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum Category implements QtEnumerator {
        MusicCategory(1), VideoCategory(2);

        private final int value;

        Category(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum ErrorType implements QtEnumerator {
        /**
         * Phonon also has NormalError (1), which is missing here.
         */
        NoError(0), FatalError(2);

        private final int value;

        ErrorType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private Phonon() {
    }

    /**
     * Unlike Phonon, which connects the two nodes so media flows, this stub only records both
     * ends.
     */
    public static Path createPath(MediaObject source, AudioOutput sink) {
        return new Path(source, sink);
    }

    public static Path createPath(MediaObject source, VideoWidget sink) {
        return new Path(source, sink);
    }
}
