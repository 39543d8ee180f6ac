/*
 * Wheel format that reuses the CSV ticket handling, with its own description and a file info that
 * is just the file length formatted by UtilFactory.
 */
package ver4.com.cyleno.file;

import java.io.File;

import ver4.com.cyleno.Messages;
import ver4.com.cyleno.util.UtilFactory;

class WheelFileProvider extends CsvTicketFileProvider {

	public WheelFileProvider() {
		super();
	}

	@Override
	public String getDescription() {
		return Messages.getString( "WheelFileType.Description");
	}
	
	@Override
	public String getFileInfo( File file) {
		return UtilFactory.bytes2String( file.length());
	}
}
