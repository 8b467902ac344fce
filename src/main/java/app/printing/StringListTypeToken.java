/*
 * Captures ArrayList<String> as a Gson TypeToken so JSON lists deserialize with their element
 * type.
 */
package app.printing;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

final class StringListTypeToken extends TypeToken<ArrayList<String>> {
}
