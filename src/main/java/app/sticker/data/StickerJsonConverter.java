package app.sticker.data;

import app.pack.model.StickerImage;

import c.d.d.C;
import c.d.d.p;
import c.d.d.v;
import c.d.d.c.a_2;
import c.d.d.d.b_2;
import c.d.d.d.c_2;
import c.d.d.d.d_2;
import c.d.d.d.e_2;

import e.d.b.h_2;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.List;

public final class StickerJsonConverter {

    public final String toJson(List<StickerImage> stickers) {
        p gson = new p();
        // The dedicated subclass keeps List<? extends StickerImage> in its generic superclass,
        // which survives erasure where List.class would not.
        Type type = new StickerListWriteType().b;

        StringWriter writer = new StringWriter();
        try {
            // non-executable prefix, if configured
            if (gson.h) {
                writer.write(")]}'\n");
            }
            d_2 jsonWriter = new d_2(writer);
            if (gson.j) {
                jsonWriter.f = "  ";
                jsonWriter.g = ": ";
            }
            jsonWriter.k = gson.g;
            gson.a(stickers, type, jsonWriter);
        } catch (IOException e) {
            throw new v(e);
        }
        String json = writer.toString();
        h_2.a(json, "gson.toJson(stickers, type)");
        return json;
    }

    /**
     * Returns null for empty input; a null argument ends in an exception.
     */
    public final List<StickerImage> fromJson(String stickerJson) {
        if (stickerJson == null) {
            h_2.a("stickerJson");
            throw null;
        } else {
            Type type = new StickerListReadType().b;
            p gson = new p();
            StringReader reader = new StringReader(stickerJson);

            Object json = null;
            // stays true until the first token was read, so an empty document yields null
            boolean fail = true;
            b_2 jsonReader = new b_2(reader);
            jsonReader.c_4 = gson.k;
            boolean lenient = jsonReader.i();

            // The earlier setting is put back in the finally block whichever way parsing exits.
            jsonReader.c_4 = true;

            try {
                jsonReader.s();
                fail = false;

                json = gson.a(new a_2(type)).a(jsonReader);
            } catch (EOFException e) {
                // Reaching the end before any token means an empty document; reaching it later
                // means truncated JSON such as "[{".
                if (!fail) {
                    throw new C(e);
                }
            } catch (IllegalStateException e) {
                throw new C(e);
            } catch (IOException e) {
                throw new C(e);
            } catch (AssertionError e) {
                throw new AssertionError("AssertionError (GSON 2.8.5): " + e.getMessage(), e);
            } finally {
                jsonReader.c_4 = lenient;
            }

            // After a value only end of input may follow, so "[] []" is rejected. A literal null
            // skips this check.
            if (json != null) {
                try {
                    if (jsonReader.s() != c_2.END_DOCUMENT) {
                        throw new v("JSON document was not fully consumed.");
                    }
                } catch (e_2 e) {
                    throw new C(e);
                } catch (IOException e) {
                    throw new v(e);
                }
            }

            if (json == null) {
                return null;
            } else {
                return (List) json;
            }
        }
    }
}
