/*
 * Keeps one working directory in a static field, so every Settings instance and the static getter
 * share it. The constructor first sets a default from the directory part of the running code's
 * location, then replaces it from the settings file if that file exists. The file holds a long
 * magic number, an int format version and the directory string, written and read through Tools in
 * that order. Load and save return an empty string on success and an error message otherwise.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Settings {

	// --- const ---

	// control file definitions
	private final long FileTypeMagicNumber = 1108649937761600083L;
	private final int FileTypeVersion = 2; // increase by 1 whenever save file format changes
	
	// file paths
	private static final String SettingsFilePath = "./NCIDE.settings"; // TODO as option

	// --- members ---

	// data parts
	private static String WorkingDirectory; // full path; with slash at end!

	// --- functions ---
	
	// constructor
	public Settings() {
		// Defaults must come first so that values read from the file overwrite them rather than
		// the reverse.
		LoadDefaultSettings();
		if ((new File(SettingsFilePath)).exists()) {
			LoadSettingsFile();
		}
	}
	
	/**
	 * The field stays null if LoadDefaultSettings failed before its assignment, so callers get an
	 * empty string instead.
	 */
	public static String GetWorkingDirectory() {
		if (WorkingDirectory != null) {
			return WorkingDirectory;
		} else {
			return "";
		}
	}

	private void LoadDefaultSettings() {

		try {
			// program part
			final File ProgramFile = new File(this.getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
			final String ProgramPath = ProgramFile.getAbsolutePath();

			final int LastSlashPos1 = ProgramPath.lastIndexOf("/");
			final int LastSlashPos2 = ProgramPath.lastIndexOf("\\");
			// A forward slash wins; backslash is used only when the path has no '/'. For
			// "C:\x\app.jar" the backslash at index 4 gives "C:\x\". With neither separator, -1
			// gives substring(0, 0).
			int LastSlashPos = LastSlashPos1;
			if (LastSlashPos < 0) {			
				LastSlashPos = LastSlashPos2;
			}
			if (LastSlashPos < 0) {
				LastSlashPos = -1;
			}
			String ProgramDirectory = ProgramPath.substring(0, (LastSlashPos + 1));
			WorkingDirectory = ProgramDirectory;
			
		} catch (Exception e) {
			System.out.println("error in Settings.LoadDefaultSettings(): " + e.getMessage());
		}

	}

	// returns error message on error
	public String LoadSettingsFile() {
		try (DataInputStream is = new DataInputStream(new BufferedInputStream(new FileInputStream(SettingsFilePath)))) {
			// file type identifier
			final long FileTypeMagicNumberRead = is.readLong();
			// A wrong header returns before anything else is read, so the directory keeps its
			// current value.
			if (FileTypeMagicNumberRead != FileTypeMagicNumber) {
				is.close();
				return "File seems not to have been saved by NCIDE"; // TODO translatable
			}
			final int FileTypeVersionRead = is.readInt();
			if (FileTypeVersionRead != FileTypeVersion) {
				is.close();
				return "File version does not match this program's version"; // TODO translatable
			}
			// settings parts
			WorkingDirectory = Tools.ReadUTF32Bit(is);
			is.close();
		} catch (Exception e) {
			System.out.println("error in Settings.LoadSettingsFile(): " + e.getMessage());
			// Some exceptions carry no message, hence the fallback text.
			final String ExceptionMessage = e.getMessage();
			if (ExceptionMessage != null) {
				return ExceptionMessage;
			} else {
				return "[unknown error]"; // TODO translatable
			}
		}
		return "";
	}
	
	// returns error message on error
	public String SaveSettingsFile() {
		// new file: recreate!
		try (DataOutputStream os = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(SettingsFilePath)))) {
			// type identifier
			os.writeLong(FileTypeMagicNumber);
			// Fields must be written in exactly the order LoadSettingsFile reads them.
			os.writeInt(FileTypeVersion);
			Tools.WriteUTF32Bit(os, WorkingDirectory);
			
			os.close();
		} catch (Exception e) {
			System.out.println("error in Settings.SaveSettingsFile(): " + e.getMessage());
			final String ExceptionMessage = e.getMessage();
			if (ExceptionMessage != null) {
				return ExceptionMessage;
			} else {
				return "[unknown error]"; // TODO translatable
			}
		}
		return "";
	}
	
	// sets working directory, appending a slash if missing; falls back to empty if path does not exist
	public void SetWorkingDirectory(String WorkingDirectoryNew) {
		if (WorkingDirectoryNew == null) {
			System.out.println("error in Settings.SetWorkingDirectory(): passed value not useful!");
			return;
		}
		// A separator is appended unless the string is empty or already ends in '/' or '\', so
		// "C:\data" becomes "C:\data/".
		if (!((WorkingDirectoryNew.length() < 1) || WorkingDirectoryNew.endsWith("/") || WorkingDirectoryNew.endsWith("\\"))) {
			WorkingDirectoryNew += "/";
		}
		// The existence check runs on the path with the appended slash; on failure the old value
		// is not kept.
		if (new File(WorkingDirectoryNew).exists()) {
			WorkingDirectory = WorkingDirectoryNew;
		} else {
			WorkingDirectory = "";
			System.out.println("error in Settings.SetWorkingDirectory(): passed value not useful!");
		}
	}

}
