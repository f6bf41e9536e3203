package ralrario;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the real window, built once by start(), through its own buttons and text fields. Only the
 * open dialog is skipped: load() puts the test's file where the dialog would.
 */
class RalraRioTest {

    private static final List<Button> buttons = new ArrayList<>();
    /** Each text field under the text of the label or button beside it. */
    private static final Map<String, TextField> fields = new LinkedHashMap<>();

    @TempDir
    static Path dir;

    /**
     * Builds and shows the window. Its last step, the open dialog, needs a display and throws
     * headless after the scene is set.
     */
    @BeforeAll
    static void openWindow() throws Exception {
        CompletableFuture<Stage> shown = new CompletableFuture<>();
        // Platform.startup may run only once per JVM, so every test shares this one window and the
        // state earlier tests left in it.
        Platform.startup(() -> {
            Stage stage = new Stage();
            try {
                new RalraRio().start(stage);
            } catch (UnsupportedOperationException noDialog) {
                // the scene is complete at this point
            }
            shown.complete(stage);
        });
        collect(shown.get(10, TimeUnit.SECONDS).getScene().getRoot());
    }

    /**
     * Finds every button, and every text field that shares a row with a label or button.
     */
    private static void collect(Node node) {
        if (node instanceof Button) {
            buttons.add((Button) node);
        }
        if (node instanceof Labeled) {
            // A button beside a text field also keys it, by the button's text, which is how
            // scale() finds a factor box. If a row holds several text fields, the last one wins.
            for (Node sibling : node.getParent().getChildrenUnmodifiable()) {
                if (sibling instanceof TextField) {
                    fields.put(((Labeled) node).getText(), (TextField) sibling);
                }
            }
        }
        if (node instanceof Parent) {
            for (Node child : ((Parent) node).getChildrenUnmodifiable()) {
                collect(child);
            }
        }
    }

    /**
     * Runs the action on the FX thread and waits for it, passing on what it throws.
     */
    private static void onFx(Runnable action) throws Exception {
        CompletableFuture<Void> done = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                action.run();
                done.complete(null);
            } catch (Throwable t) {
                done.completeExceptionally(t);
            }
        });
        done.get(10, TimeUnit.SECONDS);
    }

    /**
     * Fires the button that shows the text now.
     */
    private static void press(String text) throws Exception {
        // The match is against the current text, so a button is found only while it shows that
        // text.
        Button button = buttons.stream().filter(b -> b.getText().equals(text)).findFirst().orElse(null);
        assertNotNull(button, text);
        onFx(button::fire);
    }

    private static void type(String name, String text) throws Exception {
        TextField field = field(name);
        onFx(() -> field.setText(text));
    }

    private static TextField field(String name) {
        TextField field = fields.get(name);
        assertNotNull(field, name);
        return field;
    }

    private static String text(String name) {
        return field(name).getText();
    }

    private static Map<String, String> texts() {
        Map<String, String> texts = new LinkedHashMap<>();
        fields.forEach((name, field) -> texts.put(name, field.getText()));
        return texts;
    }

    /**
     * A 700-byte robo file of printable bytes with no zero, so every name fills its whole span
     * and survives a text field unchanged.
     */
    private static byte[] robo() {
        byte[] bytes = new byte[700];
        for (int i = 0; i < bytes.length; i++) {
            // This cycles through 0x20 to 0x7E. For example, i = 95 wraps back to 0x20, so no byte
            // is ever zero.
            bytes[i] = (byte) (0x20 + i % 0x5F);
        }
        return bytes;
    }

    private static void put(byte[] bytes, int start, String text) {
        byte[] chars = text.getBytes(US_ASCII);
        System.arraycopy(chars, 0, bytes, start, chars.length);
    }

    /**
     * Writes the bytes to a file and puts it where the open dialog would: selectedFile, and its
     * first 676 bytes read into roboFile. Then fills the fields with the program's own button.
     */
    private static File load(byte[] bytes) throws Exception {
        File file = Files.write(dir.resolve("robo.bin"), bytes).toFile();
        Field selected = RalraRio.class.getDeclaredField("selectedFile");
        Field buffer = RalraRio.class.getDeclaredField("roboFile");
        selected.setAccessible(true);
        buffer.setAccessible(true);
        selected.set(null, file);
        byte[] roboFile = (byte[]) buffer.get(null);
        // Only roboFile.length bytes are copied, so the input must be at least that long; the rest
        // exist only in the file.
        System.arraycopy(bytes, 0, roboFile, 0, roboFile.length);
        press("Populate\nFields");
        return file;
    }

    @Test
    void populateShowsEachKindOfField() throws Exception {
        byte[] bytes = robo();
        bytes[0x2A] = (byte) 200;
        // The bytes are stored low byte first, so 0x34, 0x12 reads as 0x1234 = 4660, and 0x01,
        // 0x02 below reads as 513.
        bytes[0x184] = 0x34;
        bytes[0x185] = 0x12;
        bytes[0x1FD] = 0x01;
        bytes[0x1FE] = 0x02;
        put(bytes, 0, "ROBOX_H");
        // The name stops at the first zero, so only "STEP" shows.
        put(bytes, 0xE4, "STEP\0XY");
        load(bytes);

        assertEquals("200", text("Defense (Menu stat):"));
        assertEquals("4660", text("Endurance:"));
        assertEquals("513", text("Jump power S:"));
        assertEquals("ROBOX", text("Model:"));
        assertEquals("STEP", text("Step sound:"));
    }

    @Test
    void saveWritesEachFieldAtItsOffsetAndKeepsTheRest() throws Exception {
        byte[] bytes = robo();
        File file = load(bytes);
        type("Defense (Menu stat):", "9");
        type("Endurance:", "4660");
        type("Jump power M:", "513");
        type("Is stealth:", "1");
        type("Model:", "ABCDE");
        type("Dash sound:", "WHOOSH");
        press("Save");

        bytes[0x2A] = 9;
        bytes[0x184] = 0x34;
        bytes[0x185] = 0x12;
        bytes[0x201] = 0x01;
        bytes[0x202] = 0x02;
        bytes[0x1BE] = 1;
        // Each name is written with a zero after it.
        put(bytes, 0, "ABCDE_H\0");
        put(bytes, 16, "ABCDE\0");
        put(bytes, 0x124, "WHOOSH\0");
        // Untouched sounds still fill all 16 bytes, so their zero lands just past the span. The
        // dash sound's zero follows WHOOSH, and the bytes after it keep their old values.
        for (int sound : new int[] {0xE4, 0x104, 0x144, 0x164}) {
            bytes[sound + 16] = 0;
        }
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    }

    @Test
    void hexDisplayConvertsNumbersAndSavesDecimal() throws Exception {
        byte[] bytes = robo();
        bytes[0x184] = 0x34;
        bytes[0x185] = 0x12;
        put(bytes, 0, "ROBOX");
        File file = load(bytes);
        // This is read before the switch to show that names are not converted.
        String sound = text("Step sound:");

        press("Change to Hex");
        assertEquals("1234", text("Endurance:"));
        assertEquals("ROBOX", text("Model:"));
        assertEquals(sound, text("Step sound:"));

        type("Endurance:", "1000");
        press("Save");
        byte[] saved = Files.readAllBytes(file.toPath());
        // In hex mode, "1000" is saved as 0x1000, low byte first, and the field keeps its hex text
        // afterwards.
        assertEquals(0x00, saved[0x184]);
        assertEquals(0x10, saved[0x185]);
        assertEquals("1000", text("Endurance:"));

        press("Change to Dec");
        assertEquals("4096", text("Endurance:"));

        // A field that doesn't parse stops the save, and the display stays hex.
        press("Change to Hex");
        type("Is stealth:", "G");
        // "G" is not a hex digit.
        assertThrows(ExecutionException.class, () -> press("Save"));
        assertEquals("1000", text("Endurance:"));
        press("Change to Dec");
        assertEquals("4096", text("Endurance:"));
    }

    /**
     * Types the factor into the box beside the button, presses it, and checks that exactly the
     * named fields changed, to the given texts.
     */
    private static void scale(String button, String factor, String[] names, String... changed) throws Exception {
        type(button, factor);
        // The snapshot is taken after the factor is typed, so the box's own new text is expected
        // to stay.
        Map<String, String> expected = texts();
        for (int i = 0; i < changed.length; i++) {
            expected.put(names[i], changed[i]);
        }
        press(button);
        assertEquals(expected, texts());
    }

    /**
     * Multiplies the six fields by 1.5, divides them by 3 with rounding, then by 0, which changes
     * nothing. Every other field must stay as it was.
     */
    private static void scaleSix(String speeds, String[] names) throws Exception {
        load(robo());
        // Empty boxes make a button that reads another button's box fail.
        for (String box : new String[] {"Multiply\nGroundspeeds", "Divide\nGroundspeeds", "Multiply\nAirspeeds",
            "Divide\nAirspeeds"}) {
            type(box, "");
        }
        String[] start = {"300", "200", "100", "10", "20", "25"};
        for (int i = 0; i < names.length; i++) {
            type(names[i], start[i]);
        }
        // 25 × 1.5 = 37.5 shows as 38, so halves round up.
        scale("Multiply\n" + speeds, "1.5", names, "450", "300", "150", "15", "30", "38");
        // 38 / 3 = 12.67 rounds to 13.
        scale("Divide\n" + speeds, "3", names, "150", "100", "50", "5", "10", "13");
        // No changed values are given, so every field must equal the snapshot.
        scale("Divide\n" + speeds, "0", names);
    }

    @Test
    void groundSpeedsScaleAlone() throws Exception {
        scaleSix("Groundspeeds", new String[] {"Ground speed S:", "Ground speed M:", "Ground speed L:",
            "Ground accel S:", "Ground accel M:", "Ground accel L:"});
    }

    @Test
    void airSpeedsScaleAlone() throws Exception {
        scaleSix("Airspeeds", new String[] {"Air speed M:", "Air speed L:", "Air speed XL:",
            "Air accel S:", "Air accel M:", "Air accel L:"});
    }

    @Test
    void populateDiscardsUnsavedEdits() throws Exception {
        load(robo());
        Map<String, String> loaded = texts();
        press("Change to Hex");
        type("Defense (Menu stat):", "99");

        // Populate also returns the display to decimal, which is why the next press finds "Change
        // to Hex".
        press("Populate\nFields");
        assertEquals(loaded, texts());
        press("Change to Hex");
        // Hex digits are shown in upper case.
        assertEquals(Integer.toHexString(Integer.parseInt(loaded.get("Endurance:"))).toUpperCase(), text("Endurance:"));
    }
}
