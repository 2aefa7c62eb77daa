/*
 * Checks storage and grid rules through the program itself. Loading a plain text file or a
 * compressed file in another format must fail with a message and leave the net as it was. Copying
 * a Line whose end belongs to an unselected Neuron must fail. Quick save needs an earlier save and
 * refuses to overwrite empty.ncide, and its backups must appear in BackUp and be restorable.
 * AlignOnGrid must round to the nearest multiple of 50, also below zero.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import org.junit.jupiter.api.Test;

/**
 * Saving, loading, backups and the grid points objects snap to.
 */
class StorageRulesTest
{
	@Test
	void FileOfAnotherKindIsNotLoaded() throws Exception
	{
		File Folder = JobsTest.NewFolder();
		File Text = new File(Folder, "notes.txt");
		Files.writeString(Text.toPath(), "some notes");
		File OtherProgram = new File(Folder, "other.dat");
		// A deflated stream, so loading gets past decompression and fails on the check for the
		// program's own format, with the message expected below.
		try (DataOutputStream Output = new DataOutputStream(new DeflaterOutputStream(new FileOutputStream(OtherProgram))))
		{
			Output.writeLong(42);
		}
		try (Ui ui = new Ui())
		{
			ui.ClickWithKey(KeyEvent.VK_C, 100, 100);
			List<String> Messages = ui.Act(() -> ui.Key(KeyEvent.VK_F1), Text, Ui.OK);
			assertTrue(Messages.get(1).startsWith("Error loading file: "), Messages.get(1));
			Messages = ui.Act(() -> ui.Key(KeyEvent.VK_F1), OtherProgram, Ui.OK);
			assertEquals("Error loading file: File seems not to have been saved by NCIDE.", Messages.get(1));
			// The Node made before both loads is still there, so a failed load changes nothing.
			Ui.AssertCount(1, ui.All(Node.class));
		}
	}

	@Test
	void LineWithoutItsEndIsNotCopied() throws Exception
	{
		try (Ui ui = new Ui())
		{
			ui.ClickWithKey(KeyEvent.VK_C, 100, 100);
			ui.ClickWithKey(KeyEvent.VK_N, 400, 100);
			ui.Connect(105, 105, 450, 180);
			ui.SelectRectangle(50, 50, 450, 200); // the Line and both its ends, but not the Neuron that owns the end
			Ui.AssertCount(2, ui.Storage().GetMultiSelectionObjects());
			List<String> Messages = ui.Act(() -> ui.Key(KeyEvent.VK_F7), Ui.OK);
			// The copy fails with a message because the Line's end belongs to a Neuron that is not
			// selected.
			assertTrue(Messages.get(0).startsWith("Error copying: "), Messages.get(0));
		}
	}

	@Test
	void QuickSaveAndBackups() throws Exception
	{
		File Folder = JobsTest.NewFolder();
		try (Ui ui = new Ui())
		{
			// Before anything is saved or loaded, F4 has no file to overwrite and reports an
			// error.
			List<String> Messages = ui.Act(() -> ui.Key(KeyEvent.VK_F4), Ui.OK);
			assertEquals("Error overriding file: No (valid) file to override loaded or saved before.", Messages.get(0));
			ui.ClickWithKey(KeyEvent.VK_C, 100, 100);
			ui.Act(() -> ui.Key(KeyEvent.VK_F3), new File(Folder, "net"));
			// The first save creates empty.ncide beside net.ncide, and saving over it is refused.
			Messages = ui.Act(() -> ui.Key(KeyEvent.VK_F3), new File(Folder, "empty.ncide"), Ui.OK);
			assertTrue(Messages.get(1).startsWith("Error saving file: you cannot override the empty file"));

			ui.ClickWithKey(KeyEvent.VK_C, 300, 100);
			// F4 overwrites net.ncide and keeps the earlier one-Node version as backup0001 in the
			// BackUp folder.
			ui.Key(KeyEvent.VK_F4);
			assertTrue(new File(Folder, "BackUp/{backup0001.net.ncide}").isFile());
			ui.ClickWithKey(KeyEvent.VK_C, 500, 100);
			ui.CtrlKey(KeyEvent.VK_B);
			assertTrue(ui.Main.IsBackUpRestoreEnabled());
			Ui.AssertCount(1, ui.Main.GetBackUpRestoreFiles());
			// Clicking the only entry and confirming restores the one-Node net from the first
			// save.
			Messages = ui.Act(() -> ui.Click(300, 125), true);
			assertTrue(Messages.get(0).startsWith("Restore \""));
			Ui.AssertCount(1, ui.All(Node.class));
		}
	}

	@Test
	void AlignOnGridRoundsToTheNearestPointAlsoBelowZero()
	{
		// Halves round away from zero: 24 goes to 0 and 25 to 50, while -24 goes to 0, -25 to -50,
		// -76 to -100 and -74 to -50.
		assertEquals(new Point(0, 50), DrawObject.AlignOnGrid(new Point(24, 25)));
		assertEquals(new Point(0, -50), DrawObject.AlignOnGrid(new Point(-24, -25)));
		assertEquals(new Point(-100, -50), DrawObject.AlignOnGrid(new Point(-76, -74)));
	}
}
