package app.printing;

import java.util.ArrayList;

import reflection.TypeCapture;

/**
 * This named subclass keeps ArrayList<String> available through getType() despite erasure.
 */
final class StringListTypeToken extends TypeCapture<ArrayList<String>> {
}
