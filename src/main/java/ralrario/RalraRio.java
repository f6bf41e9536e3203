/*
 * Edits a binary record as a grid of JavaFX text fields. openRoboFile reads up to 676 bytes of a
 * chosen file into roboFile. populate decodes fixed offsets of that buffer into decimal text and
 * copies the buffer to outRoboFile. saveRoboFile encodes the text back into outRoboFile at the
 * same offsets and writes the buffer over the start of the file. All state is static and shared by
 * the button handlers, multi-byte numbers are little-endian, and names are zero-terminated
 * single-byte strings. A save reflects only the file last populated, so open and populate must
 * come before it.
 */
package ralrario;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import javafx.application.Application;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Stage;

/**
 * JavaFX entry point: launch in main creates an instance and calls start with the primary stage,
 * while every field and buffer lives in static members shared by all handlers.
 */
public class RalraRio extends Application {

    /**
     * Gap in pixels between controls in every row and column of the layout.
     */
    private static final int SPACING = 8;

    /**
     * True while the numeric fields show hex text. It starts false because populate always writes
     * decimal, and every path that calls populate resets it along with the button label.
     */
    private static boolean isHex;
    /**
     * File last read successfully. Saves go to it, and the next chooser opens in its folder. It
     * stays null until a read succeeds, and until then a save does nothing.
     */
    private static File selectedFile;
    /**
     * roboFile holds the bytes read from disk and is only decoded; outRoboFile is what gets
     * written. populate replaces outRoboFile with a copy of roboFile, so a save keeps every byte
     * it does not set itself. The array length also bounds how many bytes are read and written.
     */
    private static byte[] roboFile = new byte[676], outRoboFile = new byte[676];

    /**
     * One text field per value. The last four hold factors for the speed buttons and are left out
     * of fields, so the hex toggle, the styling loop and save never touch them.
     */
    private static TextField style = new TextField(""),
            defBars = new TextField(""),
            endBars = new TextField(""),
            speBars = new TextField(""),
            aerBars = new TextField(""),
            endurance = new TextField(""),
            defenseMul = new TextField(""),
            knockback = new TextField(""),
            stunTime = new TextField(""),
            downTime = new TextField(""),
            downDmg1 = new TextField(""),
            downDmg2 = new TextField(""),
            downDmg3 = new TextField(""),
            downDmg4 = new TextField(""),
            gunPwr = new TextField(""),
            bmbPwr = new TextField(""),
            podPwr = new TextField(""),
            airDshNum = new TextField(""),
            airDshAngle = new TextField(""),
            dashTimeS = new TextField(""),
            dashTimeM = new TextField(""),
            dashTimeL = new TextField(""),
            dashSpeedS = new TextField(""),
            dashSpeedM = new TextField(""),
            dashSpeedL = new TextField(""),
            gSpeedS = new TextField(""),
            gSpeedM = new TextField(""),
            gSpeedL = new TextField(""),
            gAccelS = new TextField(""),
            gAccelM = new TextField(""),
            gAccelL = new TextField(""),
            aSpeedM = new TextField(""),
            aSpeedL = new TextField(""),
            aSpeedXL = new TextField(""),
            aAccelS = new TextField(""),
            aAccelM = new TextField(""),
            aAccelL = new TextField(""),
            descSpeedS = new TextField(""),
            descSpeedM = new TextField(""),
            descSpeedL = new TextField(""),
            jumpPwrS = new TextField(""),
            jumpPwrM = new TextField(""),
            jumpPwrL = new TextField(""),
            ascDurS = new TextField(""),
            ascDurM = new TextField(""),
            ascDurL = new TextField(""),
            landTimeS = new TextField(""),
            landTimeM = new TextField(""),
            landTimeL = new TextField(""),
            chargeDmg = new TextField(""),
            model = new TextField(""),
            walkSound = new TextField(""),
            jumpSound = new TextField(""),
            dashSound = new TextField(""),
            chargeSound = new TextField(""),
            getHitSound = new TextField(""),
            dashType = new TextField(""),
            airJmpNum = new TextField(""),
            stealth = new TextField(""),
            gMult = new TextField(""),
            gDiv = new TextField(""),
            aMult = new TextField(""),
            aDiv = new TextField("");

    /**
     * Order matters. Indices 50–55 are the model and sound names, 25–30 the ground speeds and
     * accelerations, and 31–36 the air speeds and accelerations. The loops in start, changeToHex
     * and changeToDec rely on these positions.
     */
    private static TextField[] fields = {style, defBars, endBars, speBars, aerBars, endurance, defenseMul, knockback,
        stunTime, downTime, downDmg1, downDmg2, downDmg3, downDmg4, gunPwr, bmbPwr, podPwr, airDshNum, airDshAngle,
        dashTimeS, dashTimeM, dashTimeL, dashSpeedS, dashSpeedM, dashSpeedL, gSpeedS, gSpeedM, gSpeedL, gAccelS,
        gAccelM, gAccelL, aSpeedM, aSpeedL, aSpeedXL, aAccelS, aAccelM, aAccelL, descSpeedS, descSpeedM, descSpeedL,
        jumpPwrS, jumpPwrM, jumpPwrL, ascDurS, ascDurM, ascDurL, landTimeS, landTimeM, landTimeL, chargeDmg, model,
        walkSound, jumpSound, dashSound, chargeSound, getHitSound, dashType, airJmpNum, stealth};

    /**
     * Must keep the same length and order as fields, since start pairs labels[i] with fields[i]
     * and sizes its loops by fields.length.
     */
    private static Label[] labels = {new Label("(certain textfields have tooltips)           Style (Menu stat):"),
        new Label("Defense (Menu stat):"),
        new Label("Endurance (Menu stat):"),
        new Label("Speed (Menu stat):"),
        new Label("Aerial (Menu stat):"),
        new Label("Endurance:"),
        new Label("Incoming damage multiplier:"),
        new Label("Knocked-back time:"),
        new Label("Stunned time:"),
        new Label("Down time:"),
        new Label("Gun damage while down:"),
        new Label("Bomb damage while down:"),
        new Label("Pod damage while down:"),
        new Label("Charge damage while down:"),
        new Label("Gun power:"),
        new Label("Bomb power:"),
        new Label("Pod power:"),
        new Label("Airdashes:"),
        new Label("Airdash angle:"),
        new Label("Dash time S:"),
        new Label("Dash time M:"),
        new Label("Dash time L:"),
        new Label("Dash speed S:"),
        new Label("Dash speed M:"),
        new Label("Dash speed L:"),
        new Label("Ground speed S:"),
        new Label("Ground speed M:"),
        new Label("Ground speed L:"),
        new Label("Ground accel S:"),
        new Label("Ground accel M:"),
        new Label("Ground accel L:"),
        new Label("Air speed M:"),
        new Label("Air speed L:"),
        new Label("Air speed XL:"),
        new Label("Air accel S:"),
        new Label("Air accel M:"),
        new Label("Air accel L:"),
        new Label("Descent speed S:"),
        new Label("Descent speed M:"),
        new Label("Descent speed L:"),
        new Label("Jump power S:"),
        new Label("Jump power M:"),
        new Label("Jump power L:"),
        new Label("Ascent duration S:"),
        new Label("Ascent duration M:"),
        new Label("Ascent duration L:"),
        new Label("Landing time S:"),
        new Label("Landing time M:"),
        new Label("Landing time L:"),
        new Label("Charge damage:"),
        new Label("Model:"),
        new Label("Step sound:"), new Label("Jump sound:"), new Label("Dash sound:"), new Label("Charge sound:"),
        new Label("Get-hit sound:"),
        new Label("Airdash type:"),
        new Label("Airjumps:"),
        new Label("Is stealth:")};

    /**
     * Builds the window, wires the buttons, then asks for a file at once. If that first dialog is
     * cancelled, roboFile is still all zero, so every numeric field shows 0 and every name is
     * empty.
     */
    @Override
    public void start(Stage primaryStage) {

        // Set table style stuff...
        for (int i = 0; i < fields.length; i++) {
            // A monospaced font lets right-aligned digits line up across rows.
            fields[i].setFont(new Font("courier new", 12));
            labels[i].setFont(new Font(11));
            fields[i].setAlignment(Pos.BASELINE_RIGHT);
            // The model and sound names get wider boxes than the numbers.
            if (i >= 50 && i <= 55) {
                fields[i].setPrefColumnCount(16);
            } else {
                fields[i].setPrefColumnCount(6);
            }
        }
        // The four factor fields are outside fields, so the loop above skips them and they are
        // styled here by hand.
        gMult.setPrefColumnCount(5);
        gMult.setFont(new Font("courier new", 12));
        gDiv.setPrefColumnCount(5);
        gDiv.setFont(new Font("courier new", 12));
        aMult.setPrefColumnCount(5);
        aMult.setFont(new Font("courier new", 12));
        aDiv.setPrefColumnCount(5);
        aDiv.setFont(new Font("courier new", 12));

        Button numFormatBtn = new Button("Change to Hex");
        // Converts the current text, flips isHex and relabels the button, so its text always names
        // the format it would switch to next.
        numFormatBtn.setOnAction(event -> {
            if (isHex) {
                changeToDec();
                isHex = false;
                numFormatBtn.setText("Change to Hex");
            } else {
                changeToHex();
                isHex = true;
                numFormatBtn.setText("Change to Dec");
            }
        });

        Button openBtn = new Button("Open");
        // Reads a file without touching the fields or outRoboFile. Until a populate runs, a save
        // writes the old snapshot plus the current text into the newly chosen file.
        openBtn.setOnAction(event -> {
            openRoboFile(primaryStage);
        });

        Button openPopBtn = new Button("Open and\nPopulate");
        // populate writes decimal text, so the flag and button label are reset with it. A
        // cancelled dialog leaves the previous buffer in place, so this then reverts the fields to
        // the last file read.
        openPopBtn.setOnAction(event -> {
            openRoboFile(primaryStage);
            isHex = false;
            numFormatBtn.setText("Change to Hex");
            populate();
        });

        Button revertBtn = new Button("Populate\nFields");
        // Discards edits by decoding roboFile again, which also resets outRoboFile to the loaded
        // bytes.
        revertBtn.setOnAction(event -> {
            isHex = false;
            numFormatBtn.setText("Change to Hex");
            populate();
        });

        Button saveBtn = new Button("Save");
        saveBtn.setOnAction(event -> {
            saveRoboFile();
        });

        Button gMultBtn = new Button("Multiply\nGroundspeeds");
        gMultBtn.setOnAction(event -> {
            // Indices 25–30 are ground speed S/M/L and ground accel S/M/L. Each is parsed as a
            // decimal int, scaled and rounded, so 300 times 1.5 gives 450. Text that does not
            // parse throws, and the fields after it keep their old values.
            for (int i = 25; i < 31; i++) {
                fields[i].setText(Math.round(Integer.parseInt(fields[i].getText()) * Double.parseDouble(gMult.getText())) + "");
            }
        });
        Button gDivBtn = new Button("Divide\nGroundspeeds");
        gDivBtn.setOnAction(event -> {
            // Skips a zero divisor, since x / 0.0 is infinite and Math.round would turn a positive
            // field into Long.MAX_VALUE. Otherwise 301 divided by 2 gives 150.5, which rounds to
            // 151.
            if (Double.parseDouble(gDiv.getText()) != 0) {
                for (int i = 25; i < 31; i++) {
                    fields[i].setText(Math.round(Integer.parseInt(fields[i].getText()) / Double.parseDouble(gDiv.getText())) + "");
                }
            }
        });
        Button aMultBtn = new Button("Multiply\nAirspeeds");
        aMultBtn.setOnAction(event -> {
            // Same as the ground version, over indices 31–36: air speed M/L/XL and air accel
            // S/M/L. The descent speeds are not scaled.
            for (int i = 31; i < 37; i++) {
                fields[i].setText(Math.round(Integer.parseInt(fields[i].getText()) * Double.parseDouble(aMult.getText())) + "");
            }
        });
        Button aDivBtn = new Button("Divide\nAirspeeds");
        aDivBtn.setOnAction(event -> {
            // Zero divisor is skipped for the same reason as with ground speeds.
            if (Double.parseDouble(aDiv.getText()) != 0) {
                for (int i = 31; i < 37; i++) {
                    fields[i].setText(Math.round(Integer.parseInt(fields[i].getText()) / Double.parseDouble(aDiv.getText())) + "");
                }
            }
        });

        // Slot 0 is the button row, and slot i + 1 holds fields[i] with its label, so field
        // indices are shifted by one in the column layout below.
        HBox[] entries = new HBox[fields.length + 1];
        entries[0] = new HBox(SPACING, openBtn, revertBtn, openPopBtn, saveBtn, numFormatBtn);
        for (int i = 0; i < fields.length; i++) {
            entries[i + 1] = new HBox(SPACING, labels[i], fields[i]);
            entries[i + 1].setAlignment(Pos.CENTER_RIGHT);
        }
        HBox gMultPair = new HBox(SPACING, gMult, gMultBtn),
                gDivPair = new HBox(SPACING, gDiv, gDivBtn),
                aMultPair = new HBox(SPACING, aMult, aMultBtn),
                aDivPair = new HBox(SPACING, aDiv, aDivBtn);

        // Attaches the tooltips to the static fields before the scene is shown.
        makeTooltips();

        // Each of entries 1–59 sits in exactly one column, grouped by topic rather than by index.
        // Column three, for example, takes dash type, airdashes, stealth, airdash angle and
        // airjumps, then the dash times and speeds, then charge damage. The factor pairs go at the
        // foot of the column holding the speeds they scale.
        VBox[] columns = {new VBox(SPACING, entries[0], entries[1], entries[2], entries[3], entries[4], entries[5],
            entries[51], entries[52], entries[53],
            entries[54], entries[55], entries[56]),
            new VBox(SPACING, entries[6], entries[7], entries[8], entries[9], entries[10], entries[11],
                entries[12], entries[13], entries[14], entries[15], entries[16],
                entries[17]),
            new VBox(SPACING, entries[57], entries[18], entries[59], entries[19], entries[58],
                entries[20], entries[21], entries[22], entries[23], entries[24], entries[25], entries[50]),
            new VBox(SPACING, entries[26], entries[27], entries[28], entries[29], entries[30],
                entries[31], entries[32], entries[33], entries[34], entries[35], entries[36],
                entries[37], gMultPair, gDivPair, aMultPair, aDivPair),
            new VBox(SPACING, entries[38], entries[39], entries[40], entries[41],
                entries[42], entries[43], entries[44], entries[45], entries[46],
                entries[47], entries[48], entries[49])};

        HBox table = new HBox(SPACING, columns);

        table.setPadding(new Insets(10));

        StackPane root = new StackPane();
        root.getChildren().add(table);

        Scene scene = new Scene(root);

        primaryStage.setTitle("CRA RalraRio");
        primaryStage.setScene(scene);
        primaryStage.show();

        // Prompts for a file on launch and fills the fields from whatever roboFile then holds.
        openRoboFile(primaryStage);
        populate();

    }

    /**
     * Rewrites every field that parses as a decimal int as uppercase hex, for example "4660"
     * becomes "1234". The model and sound names (indices 50–55) are left as they are, even when
     * they read as numbers, and so is any field that doesn't parse.
     */
    private static void changeToHex() {
        for (int i = 0; i < fields.length; i++) {
            // The names are skipped because a name made only of digits would parse and be
            // rewritten.
            if (i >= 50 && i <= 55) {
                continue;
            }
            try {
                // Integer.toHexString gives lowercase digits without leading zeros, so 10 becomes
                // "a", which is then shown as "A".
                String s = Integer.toHexString(Integer.parseInt(fields[i].getText()));
                fields[i].setText(s.toUpperCase());
            } catch (NumberFormatException e) {
                // do nothing - nonint
            }
        }
    }

    /**
     * Reverses changeToHex by reading each field as base 16, so "1234" becomes "4660". The names
     * and non-hex text are left untouched. This must only run while the fields hold hex, which the
     * isHex flag tracks.
     */
    private static void changeToDec() {
        for (int i = 0; i < fields.length; i++) {
            if (i >= 50 && i <= 55) {
                continue;
            }
            try {
                // Base-16 parsing accepts either case, so "a" and "A" both give 10.
                int j = Integer.parseInt(fields[i].getText(), 16);
                fields[i].setText(j + "");
            } catch (NumberFormatException e) {
                // do nothing - nonint
            }
        }
    }

    /**
     * Shows an open dialog starting in the folder of the last file read, or in the working
     * directory, and loads the choice into roboFile. Only the buffer and selectedFile change; the
     * fields stay as they are until populate runs.
     */
    private static void openRoboFile(Stage primaryStage) {
        FileChooser fileChooser = new FileChooser();
        if (selectedFile == null) {
            fileChooser.setInitialDirectory(
                    new File("."));
        } else {
            fileChooser.setInitialDirectory(
                    new File(selectedFile.getParent()));
        }
        fileChooser.setTitle("Open Robo File (use DSBuff to unpack them from the rom)");
        fileChooser.getExtensionFilters().addAll(
                new ExtensionFilter("Binary files", "*.bin"),
                new ExtensionFilter("All files", "*"));

        // Blocks until the user picks a file or cancels; cancelling returns null.
        File tempFile = fileChooser.showOpenDialog(primaryStage);

        // If file chosen, open it.  If not, or if it can't be read, selectedFile stays as it was
        if (tempFile != null) {
            try {
                RandomAccessFile raf = new RandomAccessFile(tempFile, "r");
                // One read fills at most 676 bytes from the start of the file. A shorter file
                // fills only the front, and the rest of roboFile keeps its earlier bytes; bytes
                // past 676 are never read.
                raf.read(roboFile);
                raf.close();
                // Set only after the read and close succeed, so a failed open keeps saves pointed
                // at the previous file.
                selectedFile = tempFile;
            } catch (FileNotFoundException ex) {
                System.out.println(ex.getMessage());
                new Alert(Alert.AlertType.ERROR, ex.getMessage()).showAndWait();
            } catch (IOException ex) {
                System.out.println(ex.getMessage());
                new Alert(Alert.AlertType.ERROR, ex.getMessage()).showAndWait();
            }
        }
    }

    /**
     * Parsing below expects decimal text, so hex fields are converted first and restored at the
     * end, also when a field fails to parse. This keeps the display in the format the user chose.
     */
    private static void saveRoboFile() {
        if (isHex) {
            changeToDec();
        }
        try {
            // With no file read yet, nothing is encoded or written, though the finally block still
            // restores hex.
            if (selectedFile != null) {

                // Single-byte values keep only their low 8 bits through the cast, so 300 is stored
                // as 44 and reads back as 44.
                outRoboFile[40] = (byte) Integer.parseInt(style.getText());
                outRoboFile[42] = (byte) Integer.parseInt(defBars.getText());
                outRoboFile[44] = (byte) Integer.parseInt(endBars.getText());
                outRoboFile[46] = (byte) Integer.parseInt(speBars.getText());
                outRoboFile[48] = (byte) Integer.parseInt(aerBars.getText());

                // Two-byte values are split little-endian: 4660 stores 52 at the lower offset and
                // 18 above it, matching getField, which reads 52 + 18 * 256. Each field is parsed
                // twice, once per byte.
                outRoboFile[388] = (byte) (Integer.parseInt(endurance.getText()) % 256);
                outRoboFile[389] = (byte) (Integer.parseInt(endurance.getText()) / 256);
                outRoboFile[390] = (byte) (Integer.parseInt(defenseMul.getText()) % 256);
                outRoboFile[391] = (byte) (Integer.parseInt(defenseMul.getText()) / 256);
                outRoboFile[392] = (byte) (Integer.parseInt(knockback.getText()) % 256);
                outRoboFile[393] = (byte) (Integer.parseInt(knockback.getText()) / 256);
                outRoboFile[394] = (byte) (Integer.parseInt(stunTime.getText()) % 256);
                outRoboFile[395] = (byte) (Integer.parseInt(stunTime.getText()) / 256);
                outRoboFile[396] = (byte) (Integer.parseInt(downTime.getText()) % 256);
                outRoboFile[397] = (byte) (Integer.parseInt(downTime.getText()) / 256);

                // The four down damages are single bytes at even offsets, so the odd bytes between
                // them keep their loaded values.
                outRoboFile[400] = (byte) Integer.parseInt(downDmg1.getText());
                outRoboFile[402] = (byte) Integer.parseInt(downDmg2.getText());
                outRoboFile[404] = (byte) Integer.parseInt(downDmg3.getText());
                outRoboFile[406] = (byte) Integer.parseInt(downDmg4.getText());
                outRoboFile[408] = (byte) (Integer.parseInt(gunPwr.getText()) % 256);
                outRoboFile[409] = (byte) (Integer.parseInt(gunPwr.getText()) / 256);
                outRoboFile[410] = (byte) (Integer.parseInt(bmbPwr.getText()) % 256);
                outRoboFile[411] = (byte) (Integer.parseInt(bmbPwr.getText()) / 256);
                outRoboFile[412] = (byte) (Integer.parseInt(podPwr.getText()) % 256);
                outRoboFile[413] = (byte) (Integer.parseInt(podPwr.getText()) / 256);

                // The airdash count is one byte at 444 and the angle two bytes at 448–449; bytes
                // 445 and 447 are left as loaded.
                outRoboFile[444] = (byte) Integer.parseInt(airDshNum.getText());
                outRoboFile[448] = (byte) (Integer.parseInt(airDshAngle.getText()) % 256);
                outRoboFile[449] = (byte) (Integer.parseInt(airDshAngle.getText()) / 256);

                outRoboFile[450] = (byte) Integer.parseInt(dashTimeS.getText());
                outRoboFile[452] = (byte) Integer.parseInt(dashTimeM.getText());
                outRoboFile[454] = (byte) Integer.parseInt(dashTimeL.getText());
                outRoboFile[456] = (byte) (Integer.parseInt(dashSpeedS.getText()) % 256);
                outRoboFile[457] = (byte) (Integer.parseInt(dashSpeedS.getText()) / 256);
                outRoboFile[460] = (byte) (Integer.parseInt(dashSpeedM.getText()) % 256);
                outRoboFile[461] = (byte) (Integer.parseInt(dashSpeedM.getText()) / 256);
                outRoboFile[464] = (byte) (Integer.parseInt(dashSpeedL.getText()) % 256);
                outRoboFile[465] = (byte) (Integer.parseInt(dashSpeedL.getText()) / 256);

                outRoboFile[468] = (byte) (Integer.parseInt(gSpeedS.getText()) % 256);
                outRoboFile[469] = (byte) (Integer.parseInt(gSpeedS.getText()) / 256);
                outRoboFile[472] = (byte) (Integer.parseInt(gSpeedM.getText()) % 256);
                outRoboFile[473] = (byte) (Integer.parseInt(gSpeedM.getText()) / 256);
                outRoboFile[476] = (byte) (Integer.parseInt(gSpeedL.getText()) % 256);
                outRoboFile[477] = (byte) (Integer.parseInt(gSpeedL.getText()) / 256);

                outRoboFile[480] = (byte) (Integer.parseInt(gAccelS.getText()) % 256);
                outRoboFile[481] = (byte) (Integer.parseInt(gAccelS.getText()) / 256);
                outRoboFile[484] = (byte) (Integer.parseInt(gAccelM.getText()) % 256);
                outRoboFile[485] = (byte) (Integer.parseInt(gAccelM.getText()) / 256);
                outRoboFile[488] = (byte) (Integer.parseInt(gAccelL.getText()) % 256);
                outRoboFile[489] = (byte) (Integer.parseInt(gAccelL.getText()) / 256);

                outRoboFile[532] = (byte) (Integer.parseInt(aSpeedM.getText()) % 256);
                outRoboFile[533] = (byte) (Integer.parseInt(aSpeedM.getText()) / 256);
                outRoboFile[536] = (byte) (Integer.parseInt(aSpeedL.getText()) % 256);
                outRoboFile[537] = (byte) (Integer.parseInt(aSpeedL.getText()) / 256);
                outRoboFile[540] = (byte) (Integer.parseInt(aSpeedXL.getText()) % 256);
                outRoboFile[541] = (byte) (Integer.parseInt(aSpeedXL.getText()) / 256);
                outRoboFile[544] = (byte) (Integer.parseInt(aAccelS.getText()) % 256);
                outRoboFile[545] = (byte) (Integer.parseInt(aAccelS.getText()) / 256);
                outRoboFile[548] = (byte) (Integer.parseInt(aAccelM.getText()) % 256);
                outRoboFile[549] = (byte) (Integer.parseInt(aAccelM.getText()) / 256);
                outRoboFile[552] = (byte) (Integer.parseInt(aAccelL.getText()) % 256);
                outRoboFile[553] = (byte) (Integer.parseInt(aAccelL.getText()) / 256);

                outRoboFile[556] = (byte) (Integer.parseInt(descSpeedS.getText()) % 256);
                outRoboFile[557] = (byte) (Integer.parseInt(descSpeedS.getText()) / 256);
                outRoboFile[558] = (byte) (Integer.parseInt(descSpeedM.getText()) % 256);
                outRoboFile[559] = (byte) (Integer.parseInt(descSpeedM.getText()) / 256);
                outRoboFile[560] = (byte) (Integer.parseInt(descSpeedL.getText()) % 256);
                outRoboFile[561] = (byte) (Integer.parseInt(descSpeedL.getText()) / 256);

                // Offsets need not be written in order; only the final contents of outRoboFile
                // matter.
                outRoboFile[628] = (byte) Integer.parseInt(chargeDmg.getText());

                outRoboFile[500] = (byte) Integer.parseInt(landTimeS.getText());
                outRoboFile[502] = (byte) Integer.parseInt(landTimeM.getText());
                outRoboFile[504] = (byte) Integer.parseInt(landTimeL.getText());
                // Jump powers sit at the odd offsets 509, 513 and 517, the decimal forms of 0x1FD,
                // 0x201 and 0x205 that populate reads.
                outRoboFile[509] = (byte) (Integer.parseInt(jumpPwrS.getText()) % 256);
                outRoboFile[510] = (byte) (Integer.parseInt(jumpPwrS.getText()) / 256);
                outRoboFile[513] = (byte) (Integer.parseInt(jumpPwrM.getText()) % 256);
                outRoboFile[514] = (byte) (Integer.parseInt(jumpPwrM.getText()) / 256);
                outRoboFile[517] = (byte) (Integer.parseInt(jumpPwrL.getText()) % 256);
                outRoboFile[518] = (byte) (Integer.parseInt(jumpPwrL.getText()) / 256);
                outRoboFile[520] = (byte) Integer.parseInt(ascDurS.getText());
                outRoboFile[524] = (byte) Integer.parseInt(ascDurM.getText());
                outRoboFile[528] = (byte) Integer.parseInt(ascDurL.getText());

                // These three match populate's offsets 0x1AC, 0x1AE and 0x1BE.
                outRoboFile[428] = (byte) Integer.parseInt(dashType.getText());
                outRoboFile[430] = (byte) Integer.parseInt(airJmpNum.getText());

                outRoboFile[446] = (byte) Integer.parseInt(stealth.getText());

                // The model name is written twice: with "_H" appended at offset 0, and bare at 16.
                // A five-letter name fills bytes 0–7 and 16–21, terminators included.
                insertString(0, model.getText() + "_H");
                insertString(16, model.getText());
                // Sound names go to 228, 260, 292, 324 and 356, the decimal forms of populate's
                // 0xE4 through 0x164, with each slot 32 bytes apart.
                insertString(228, walkSound.getText());
                insertString(260, jumpSound.getText());
                insertString(292, dashSound.getText());
                insertString(324, chargeSound.getText());
                insertString(356, getHitSound.getText());

                // All parsing above happens before the file is opened. A field that is not a valid
                // int throws out of the method and nothing is written, though outRoboFile keeps
                // the bytes set before the failure.
                try {
                    // Mode "rw" writes over the start of the existing file without truncating it,
                    // so any bytes beyond the 676 written stay unchanged.
                    RandomAccessFile raf = new RandomAccessFile(selectedFile, "rw");
                    raf.write(outRoboFile);
                    raf.close();
                } catch (FileNotFoundException ex) {
                    System.out.println(ex.getMessage());
                    new Alert(Alert.AlertType.ERROR, ex.getMessage()).showAndWait();
                } catch (IOException ex) {
                    System.out.println(ex.getMessage());
                    new Alert(Alert.AlertType.ERROR, ex.getMessage()).showAndWait();
                }
            }
        } finally {
            // Runs even when parsing throws, so the fields go back to hex after the earlier
            // conversion to decimal.
            if (isHex) {
                changeToHex();
            }
        }
    }

    /**
     * Decodes roboFile into every field as decimal, then snapshots the buffer into outRoboFile.
     * Offsets are in hex here and in decimal in saveRoboFile; the two lists must name the same
     * bytes and widths.
     */
    private static void populate() {
        style.setText(getField(0x28, 1));
        defBars.setText(getField(0x2A, 1));
        endBars.setText(getField(0x2C, 1));
        speBars.setText(getField(0x2E, 1));
        aerBars.setText(getField(0x30, 1));
        // Reads at most the first five bytes, stopping early at a zero byte; the bare copy that
        // saveRoboFile writes at 16 is not read back.
        model.setText(getString(0x0, 5));
        // Each sound name is read up to 16 bytes from the start of its 32-byte slot.
        walkSound.setText(getString(0xE4, 0x10));
        jumpSound.setText(getString(0x104, 0x10));
        dashSound.setText(getString(0x124, 0x10));
        chargeSound.setText(getString(0x144, 0x10));
        getHitSound.setText(getString(0x164, 0x10));

        endurance.setText(getField(0x184, 2));
        defenseMul.setText(getField(0x186, 2));
        knockback.setText(getField(0x188, 2));
        stunTime.setText(getField(0x18A, 2));
        downTime.setText(getField(0x18C, 2));
        downDmg1.setText(getField(0x190, 1));
        downDmg2.setText(getField(0x192, 1));
        downDmg3.setText(getField(0x194, 1));
        downDmg4.setText(getField(0x196, 1));
        gunPwr.setText(getField(0x198, 2));
        bmbPwr.setText(getField(0x19A, 2));
        podPwr.setText(getField(0x19C, 2));

        airDshNum.setText(getField(0x1BC, 1));
        airDshAngle.setText(getField(0x1C0, 2));
        dashTimeS.setText(getField(0x1C2, 1));
        dashTimeM.setText(getField(0x1C4, 1));
        dashTimeL.setText(getField(0x1C6, 1));
        dashSpeedS.setText(getField(0x1C8, 2));
        dashSpeedM.setText(getField(0x1CC, 2));
        dashSpeedL.setText(getField(0x1D0, 2));
        gSpeedS.setText(getField(0x1D4, 2));
        gSpeedM.setText(getField(0x1D8, 2));
        gSpeedL.setText(getField(0x1DC, 2));
        gAccelS.setText(getField(0x1E0, 2));
        gAccelM.setText(getField(0x1E4, 2));
        gAccelL.setText(getField(0x1E8, 2));

        aSpeedM.setText(getField(0x214, 2));
        aSpeedL.setText(getField(0x218, 2));
        aSpeedXL.setText(getField(0x21C, 2));
        aAccelS.setText(getField(0x220, 2));
        aAccelM.setText(getField(0x224, 2));
        aAccelL.setText(getField(0x228, 2));
        descSpeedS.setText(getField(0x22C, 2));
        descSpeedM.setText(getField(0x22E, 2));
        descSpeedL.setText(getField(0x230, 2));
        chargeDmg.setText(getField(0x274, 1));

        landTimeS.setText(getField(0x1F4, 1));
        landTimeM.setText(getField(0x1F6, 1));
        landTimeL.setText(getField(0x1F8, 1));
        jumpPwrS.setText(getField(0x1FD, 2));
        jumpPwrM.setText(getField(0x201, 2));
        jumpPwrL.setText(getField(0x205, 2));
        ascDurS.setText(getField(0x208, 1));
        ascDurM.setText(getField(0x20C, 1));
        ascDurL.setText(getField(0x210, 1));

        dashType.setText(getField(0x1AC, 1));
        airJmpNum.setText(getField(0x1AE, 1));
        stealth.setText(getField(0x1BE, 1));

        // clone gives outRoboFile its own copy, so values encoded on save never alter roboFile,
        // and Populate Fields can still revert.
        outRoboFile = roboFile.clone();
    }

    /**
     * Reads numBytes little-endian unsigned bytes from roboFile. Bytes 0x34 then 0x12 give 52 + 18
     * * 256 = 4660, returned as decimal text.
     */
    public static String getField(int start, int numBytes) {
        // Masking with 0xFF makes each byte unsigned, so 0xFF reads as 255 and not -1.
        int fullNum = (roboFile[start] & 0xFF);
        for (int i = 1; i < numBytes; i++) {
            // Math.pow returns a double, and the compound assignment narrows the sum back to int.
            // This is exact for the one- and two-byte widths used here.
            fullNum += ((roboFile[start + i] & 0xFF) * Math.pow(256, i));
        }
        return fullNum + "";
    }

    /**
     * Reads a string of at most numBytes single-byte characters from roboFile.
     */
    public static String getString(int start, int numBytes) {
        char letters[] = new char[numBytes];
        int i;
        // Stops at the first zero byte or at numBytes, whichever comes first; each byte becomes
        // the char with the same value, 0 to 255.
        for (i = 0; (i < numBytes) && ((roboFile[start + i] & 0xFF) != 0); i++) {
            letters[i] = (char) (roboFile[start + i] & 0xFF);
        }
        // Returns only the i chars read, so a name whose first byte is zero comes back empty.
        return String.valueOf(letters, 0, i);
    }

    /**
     * Copies each char's low 8 bits into outRoboFile starting at start, then a zero terminator, so
     * a shorter name keeps none of the old one's characters. Characters above 255 lose their high
     * bits.
     */
    public static void insertString(int start, String text) {
        char chars[] = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            outRoboFile[start + i] = (byte) chars[i];
        }
        // The terminator lands at start + length, one past the text, so a name must leave room for
        // it within its slot and within the 676-byte array.
        outRoboFile[start + chars.length] = 0;
    }

    /**
     * Adds hover text listing the allowed codes for style, dash type and stealth, hints for the
     * airdash fields, and a note on charge damage.
     */
    public static void makeTooltips() {
        style.setTooltip(new Tooltip("0: Power | 1: Speed | 2: Armor | 3: Other"));
        dashType.setTooltip(new Tooltip("0: Airdash | 1: Airjump | 2: Cruise | 3: Hadron Cruise"));
        airDshNum.setTooltip(new Tooltip("Doesn't affect dash type 1"));
        stealth.setTooltip(new Tooltip("0: Not stealth | 1: Stealth"));
        // The angle hint is given in hex, so it reads most directly after switching the fields to
        // hex.
        airDshAngle.setTooltip(new Tooltip("IN HEX: 0 = forward | 4000= up | 8000= backward! | C000= down | up to FFFF = forward-down. \nAll angles in between those work."));
        airJmpNum.setTooltip(new Tooltip("Only affects dash type 1"));
        chargeDmg.setTooltip(new Tooltip("Just the damage here. \nThe full script of every charge is from 0x270 to the bottom of a robo's file. \nOpen in a hex-editor and you can mess around, but since there's no uniform locations for values as it's a script. \nThe interesting thing is that any charge works on any other robo."));
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // Starts the JavaFX runtime, which creates the application and calls start on its thread.
        launch(args);
    }

}
