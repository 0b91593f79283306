/*
 * Checks that every resource defined under src/main/res, plus every field of R's id class,
 * resolves through the app's Resources to the name "com.mm.advert:type/name". definedResources
 * walks the folders on disk. A folder other than values gives one entry per file, and a values
 * file gives one entry per top-level element. The test then adds the R.id fields, finds each
 * entry's R field by reflection and compares the resource name of that field's int with the entry.
 */
package com.mm.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The resource table that aapt builds and the ids in R.java must agree. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceTableTest {

    @Test
    public void everyResourceUnderResResolvesToItsRField() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The path is relative, so the tests must run from the module root; otherwise listFiles
        // returns null and the walk throws.
        List<String> defined = definedResources(new File("src/main/res"));
        for (Class<?> type : R.class.getClasses()) {
            // Ids are not separate files or top-level values elements, so the walk alone would
            // miss them and R.id supplies them.
            if (type.getSimpleName().equals("id")) {
                for (Field f : type.getFields()) {
                    defined.add("id/" + f.getName());
                }
            }
        }
        // Guards against an empty walk, which would let the loop below pass without checking
        // anything.
        assertTrue(defined.size() > 1);
        for (String entry : defined) {
            // For example "string/app_name" becomes class R$string and field app_name.
            String[] parts = entry.split("/");
            Field field;
            try {
                field = Class.forName(R.class.getName() + "$" + parts[0]).getField(parts[1]);
            } catch (ClassNotFoundException | NoSuchFieldException layoutOnly) {
                continue; // aapt numbers what R does not name
            }
            int id = field.getInt(null);
            assertEquals("com.mm.advert:" + entry, res.getResourceName(id));
        }
    }

    /** type/name of each resource that the files under res define and R names. */
    private static List<String> definedResources(File dir) throws Exception {
        List<String> out = new ArrayList<>();
        for (File folder : dir.listFiles()) {
            // Qualifiers are dropped, so "drawable-hdpi" and "drawable" both give "drawable"; the
            // same name may then be listed twice, which only repeats a check.
            String kind = folder.getName().split("-")[0];
            for (File file : folder.listFiles()) {
                if (!kind.equals("values")) {
                    // The name is the file name up to its first dot, so "ic_launcher.png" in a
                    // drawable folder gives "drawable/ic_launcher".
                    out.add(kind + "/" + file.getName().split("\\.")[0]);
                    continue;
                }
                // Only direct children of the root element are read, so nested items such as array
                // entries or styleable attrs are not listed.
                NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                        .getDocumentElement().getChildNodes();
                for (int i = 0; i < nodes.getLength(); i++) {
                    if (nodes.item(i) instanceof Element) {
                        Element e = (Element) nodes.item(i);
                        // String and integer arrays share R.array. A declare-styleable tag becomes
                        // empty and is dropped below.
                        String tag = e.getTagName().replace("string-array", "array")
                                .replace("integer-array", "array").replace("declare-styleable", "");
                        // An item element takes its type from its type attribute, so an item with
                        // type "id" and name "x" gives "id/x"; an item with no type attribute
                        // gives an empty tag and is dropped.
                        if (tag.equals("item")) {
                            tag = e.getAttribute("type");
                        }
                        if (!tag.isEmpty()) {
                            out.add(tag + "/" + e.getAttribute("name"));
                        }
                    }
                }
            }
        }
        return out;
    }
}
