/*
 * Static helpers shared across the program: Swing dialogs for input, messages, yes/no questions
 * and file selection, line-based text file reading, a heap-headroom check, point subtraction, and
 * a chunked string format for data streams. WriteUTF32Bit and ReadUTF32Bit form a pair. The writer
 * splits a string into chunks, each preceded by a marker int, and ends with a different marker.
 * The reader concatenates chunks until it meets that end marker.
 */
import java.awt.Point;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class Tools {

    // marking constants for UTF32bit format
    private static final int UTF32BitContinue = 858940003;
    private static final int UTF32BitEnd = 858940005;

    /**
     * Returns false when the current heap exceeds a fixed byte limit or lies within 500 MB
     * (524,288,000 bytes) of the maximum: with a 2048 MB maximum, a current heap of 1600 MB
     * already fails, since 1600 >= 1548.
     */
    public static boolean CheckHeapSize() { // allows us to have at least 500 MB memory over what is being used at the moment
        long HeapSize = Runtime.getRuntime().totalMemory();
        long HeapSizeMax = Runtime.getRuntime().maxMemory();
        if (HeapSize > 3770679296L) return false;
        else if (HeapSize >= HeapSizeMax - 500 * 1024 * 1024) return false;
        else return true;
    }

    public static String PromptLoadFile(String DialogTitle, String DefaultDirectory) {
        JFileChooser Dialog = new JFileChooser();
        Dialog.setDialogTitle(DialogTitle);
        Dialog.setCurrentDirectory(new File(DefaultDirectory));
        int DialogResult = Dialog.showOpenDialog(null);
        // Cancel or error gives an empty string rather than null.
        if (DialogResult == JFileChooser.APPROVE_OPTION) return Dialog.getSelectedFile().getAbsolutePath();
        else return "";
    }

    public static String[] ReadFileLines(String FilePath) {
        try (BufferedReader InputTextFile = new BufferedReader(new FileReader(FilePath))) {
            String Line = null;
            ArrayList<String> Lines = new ArrayList<String>();
            while ((Line = InputTextFile.readLine()) != null) {
                int LineLengthOld;
                // readLine already strips line terminators; this loop removes any stray \r or \n
                // left inside, and since replace removes every occurrence it ends after at most
                // two passes.
                do {
                    LineLengthOld = Line.length();
                    Line = Line.replace("\r", "").replace("\n", "");
                } while (Line.length() != LineLengthOld);
                // Empty lines are dropped, and on any read error the method returns null instead
                // of an array.
                if (Line != null && Line.length() >= 1) Lines.add(Line);
            }
            InputTextFile.close();
            return Lines.toArray(new String[Lines.size()]);
        } catch (Exception ex) {
            System.out.println("error in Tools.ReadFileLines(): " + ex.getMessage());
            return null;
        }
    }

    public static String ReadUTF32Bit(DataInputStream is) throws IOException {
        String S = "";
        while (true) {
            // Any int other than the two markers means the stream is not in this format, and
            // reading fails with an IOException.
            int Marking = is.readInt();
            if (Marking == UTF32BitContinue) S += is.readUTF();
            else if (Marking == UTF32BitEnd) break;
            else throw new IOException("ReadUTF32Bit(): format screwed");
        }
        return S;
    }

    public static String ShowInputDialog(String Message) {
        return JOptionPane.showInputDialog(Message);
    }

    public static String ShowInputDialog(String Message, String DefaultText) {
        return JOptionPane.showInputDialog(Message, DefaultText);
    }

    public static void ShowMessageDialog(MainWindow ParentComponentOrNull, String Message) {
        // Adds a period unless the message already ends in punctuation or whitespace, and trim
        // then removes that trailing whitespace: "Saved" is shown as "Saved.".
        if (!(Message.endsWith(".")) && !(Message.endsWith("...")) && !(Message.endsWith("!")) && !(Message.endsWith("?")) && !(Message.endsWith(" ")) && !(Message.endsWith("\t")))
            Message += ".";
        JOptionPane.showMessageDialog(ParentComponentOrNull, Message.trim());
    }

    public static boolean ShowYesNoDialog(MainWindow ParentComponentOrNull, String Message) {
        if (!(Message.endsWith(".")) && !(Message.endsWith("...")) && !(Message.endsWith("!")) && !(Message.endsWith("?")) && !(Message.endsWith(" ")) && !(Message.endsWith("\t")))
            Message += ".";
        int DialogResult = JOptionPane.showConfirmDialog(ParentComponentOrNull, Message.trim(), "Question", JOptionPane.YES_NO_OPTION);
        // Closing the dialog counts as no.
        if (DialogResult == JOptionPane.YES_OPTION) return true;
        else return false;
    }

    public static Point SubtractPoints(Point p1, Point p2) {
        return new Point(p1.x - p2.x, p1.y - p2.y);
    }

    public static void WriteUTF32Bit(DataOutputStream os, String S) throws IOException {
        // writeUTF() can only handle 2^16-1 at once
        int StartIndex = 0; int EndIndex = 10 * 1000;
        while (StartIndex < S.length()) {
            os.writeInt(UTF32BitContinue);
            os.writeUTF(S.substring(StartIndex, Math.min(S.length(), EndIndex)));
            StartIndex += 10 * 1000; EndIndex += 10 * 1000;
        }
        os.writeInt(UTF32BitEnd);
    }

}
