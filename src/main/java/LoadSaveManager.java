/*
 * Tracks which file the current drawing was loaded from and last saved to, and computes a cheap
 * content fingerprint of a file. A full load sets the loaded path and clears the saved one. An
 * inserted load changes nothing, a load error clears both, and a save records its path.
 * GetOverridePath prefers the saved path over the loaded one, and GetOverrideFileName strips its
 * directory part.
 */
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;

public class LoadSaveManager {

	private String FileLoadedLast=null;
	private String FileSavedLast=null;
	
	public String GetFileLoadedLast() {
		return FileLoadedLast;
	}
	
	public String GetOverrideFileName() {
		String RetVal=null;
		String OverridePath=GetOverridePath();
		if(OverridePath!=null) {
			// Takes the text after the last '/' or, if there is none, after the last '\'. With
			// neither, -1 keeps the whole string, e.g. "dir/a.txt" gives "a.txt".
			int LastSlashPos=OverridePath.lastIndexOf("/");
			if(LastSlashPos<0) {
				LastSlashPos=OverridePath.lastIndexOf("\\");
			}
			if(LastSlashPos<0) {
				LastSlashPos=-1;
			}
			RetVal=OverridePath.substring(LastSlashPos+1);
		}
		return RetVal;
	}
	
	public String GetOverridePath() {
		String RetVal=FileSavedLast;
		// Empty strings count as unset, so an empty or missing path gives null.
		if((RetVal==null)||(RetVal.length()<1)){
			RetVal=FileLoadedLast;
		}
		if((RetVal==null)||(RetVal.length()<1)){
			RetVal=null;
		}
		return RetVal;
	}
	
	public void ReactOnFileLoaded(
			String LoadPath,
			boolean FileContentWasInserted
	){
		if(FileContentWasInserted==false) {
			FileLoadedLast=LoadPath;
			FileSavedLast=null;
		}
	}

	public void ReactOnFileLoadError(
	){
		FileLoadedLast=null;
		FileSavedLast=null;
	}

	public void ReactOnFileSaved(
			String SavePath,
			boolean FileWasOverriddenWithoutPrompt
			){
		if(FileWasOverriddenWithoutPrompt==true) {
			FileSavedLast=SavePath;
		} else {
			FileSavedLast=SavePath;
		}
	}

	public long GetFileHashCode(String FilePath){
		long RetVal=0;
		try {
			try (DataInputStream is = new DataInputStream(
						new BufferedInputStream(new FileInputStream(FilePath))
					)){
				long HashCode=0;
				long NonZeroCharCount=0;
				byte [] Buffer = new byte[8192];
				int BufferLengthRead = 0;
					while((BufferLengthRead = is.read(Buffer)) > 0) {
						for(int Index=0;Index<BufferLengthRead;Index++) {
							// Bytes are signed, so values above 127 lower the sum; only its low 32
							// bits are kept below.
							HashCode+=(long)Buffer[Index];
							if(Buffer[Index]!=0) {
								NonZeroCharCount++;
							}
						}
					}
				RetVal=(NonZeroCharCount<<32)+(HashCode&0xffffffffL); // byte sum in the low 32 bits, number of non-zero bytes in the high bits
				is.close();
			}
		} catch (Exception e) {
			System.out.println("error in LoadSaveManager.GetFileHashCode(): " + e.getMessage());
			// Any failure, such as a missing file, yields 0, which an empty file also produces.
			RetVal=0;
		}
		return RetVal;
	}
	
}
