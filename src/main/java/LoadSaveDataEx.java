/**
 * Result of a load or save, and the extra data saved after the objects: the zoom factor on the
 * first line, then the IO program as it is, line breaks and all.
 */
public class LoadSaveDataEx
{
	private boolean SuccessOrError;
	private String ErrorMessage;
	private String IOProgramString;
	private double ZoomFactor;

	public LoadSaveDataEx(boolean SuccessOrError, String ErrorMessage, String IOProgramString, double ZoomFactor)
	{
		this.SuccessOrError = SuccessOrError;
		this.ErrorMessage = ErrorMessage;
		this.IOProgramString = IOProgramString;
		this.ZoomFactor = ZoomFactor;
	}

	/**
	 * Reads back what StateToFileString wrote.
	 */
	public LoadSaveDataEx(String AdditionalData)
	{
		this(true, "", "", 1.0);
		int LineEndPos = AdditionalData.indexOf('\n');
		if(LineEndPos < 0)
			return;
		try
		{
			ZoomFactor = Double.parseDouble(AdditionalData.substring(0, LineEndPos));
		}
		catch(NumberFormatException e)
		{
			System.out.println("error in LoadSaveDataEx(): zoom factor not readable!");
		}
		IOProgramString = AdditionalData.substring(LineEndPos + 1);
	}

	public String GetErrorMessage(){ return ErrorMessage; }

	public String GetIOProgramString(){ return IOProgramString; }

	public boolean GetSuccessOrError(){ return SuccessOrError; }

	public double GetZoomFactor(){ return ZoomFactor; }

	public String StateToFileString()
	{
		return ZoomFactor + "\n" + IOProgramString;
	}
}
