/*
 * Converts lists of StickerImage to JSON and back with Gson. toJson writes through a JsonWriter
 * into a StringWriter. fromJson reads leniently through a JsonReader, returns null for an empty
 * document, and after a non-null result checks that the whole input was consumed. Syntax and IO
 * problems surface as Gson's unchecked JsonSyntaxException or JsonIOException. Each call creates
 * its own Gson instance, so calls share no state.
 */
package app.sticker.data;

import app.pack.model.StickerImage;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import kotlin.jvm.internal.Intrinsics;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.List;

public final class StickerJsonConverter {

    public final String toJson(List<StickerImage> stickers) {
        Gson gson = new Gson();
        // The TypeToken subclass keeps the generic element type, so Gson serializes entries as
        // StickerImage.
        Type type = new StickerListWriteType().getType();

        StringWriter writer = new StringWriter();
        try {
            // non-executable prefix, if configured
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            gson.toJson(stickers, type, jsonWriter);
        } catch (IOException e) {
            // Turns the checked IOException into Gson's unchecked exception so callers need no
            // throws clause.
            throw new JsonIOException(e);
        }
        String json = writer.toString();
        Intrinsics.checkNotNullExpressionValue(json, "gson.toJson(stickers, type)");
        return json;
    }

    public final List<StickerImage> fromJson(String stickerJson) {
        if (stickerJson == null) {
            Intrinsics.checkNotNullParameter(stickerJson, "stickerJson");
            throw null;
        } else {
            Type type = new StickerListReadType().getType();
            Gson gson = new Gson();
            StringReader reader = new StringReader(stickerJson);

            Object parsed = null;
            // stays true until the first token was read, so an empty document yields null
            boolean isEmpty = true;
            JsonReader jsonReader = gson.newJsonReader(reader);
            // The reader's original leniency is saved so the finally block can restore it after
            // parsing.
            boolean wasLenient = jsonReader.isLenient();

            // Lenient mode accepts relaxed JSON, such as unquoted names or single-quoted strings.
            jsonReader.setLenient(true);

            try {
                // Peeking forces the first token to be read, so empty or whitespace-only input
                // throws EOFException while isEmpty is still true.
                jsonReader.peek();
                isEmpty = false;

                parsed = gson.getAdapter(TypeToken.get(type)).read(jsonReader);
            } catch (EOFException e) {
                // Example: "" returns null, while a truncated "[{" fails after the first token and
                // is rethrown as JsonSyntaxException.
                if (!isEmpty) {
                    throw new JsonSyntaxException(e);
                }
            } catch (IllegalStateException e) {
                throw new JsonSyntaxException(e);
            } catch (IOException e) {
                throw new JsonSyntaxException(e);
            } catch (AssertionError e) {
                throw new AssertionError("AssertionError (GSON 2.8.5): " + e.getMessage(), e);
            } finally {
                jsonReader.setLenient(wasLenient);
            }

            if (parsed != null) {
                try {
                    // Rejects trailing content. For example, "[] x" parses [] and then finds more
                    // text, so the call throws instead of returning the list.
                    if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                        throw new JsonIOException("JSON document was not fully consumed.");
                    }
                } catch (MalformedJsonException e) {
                    throw new JsonSyntaxException(e);
                } catch (IOException e) {
                    throw new JsonIOException(e);
                }
            }

            // Null comes from an empty document or the JSON literal null, and the literal also
            // skips the consumption check above.
            if (parsed == null) {
                return null;
            } else {
                return (List) parsed;
            }
        }
    }
}
