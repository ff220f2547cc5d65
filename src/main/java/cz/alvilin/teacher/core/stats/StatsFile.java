/*
 * Keeps the answer history of one test file: for each question text, a list of timestamped status
 * sets. The constructor loads the binary file stored under the current profile's stats directory,
 * and every add rewrites that whole file. The file holds a header long, then for each question its
 * UTF text, an int count and count pairs of a long timestamp and a short status bitmask; load and
 * save must keep this layout in step.
 */
package cz.alvilin.teacher.core.stats;

import cz.alvilin.teacher.swing.utils.Settings;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatsFile {

	private File path;
	
	private Map<String, List<StatsItem>> data;
	private boolean shouldSave;
	
	private static final long HEADERv1 = -959802732L;
	
	/**
	 * A read error is only printed, so the object still works with whatever records were read
	 * before it.
	 */
	public StatsFile(File path) {
		shouldSave = false;
		data = new HashMap<>();
		this.path = path;
		try {
			load();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	private void modified() {
		shouldSave = true;
	}
	
		
	public void add(String q, EnumSet<StatStatus> status) {
		StatsItem item = new StatsItem(
			System.currentTimeMillis(),
			status);
		
		List<StatsItem> list = data.get(q);
		if (list == null) {
			list = new ArrayList<>();
			data.put(q, list);
		}
		list.add(item);
		try {
			save();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	public List<StatsItem> get(String q) {
		List<StatsItem> returnvalue = data.get(q);
		if (returnvalue != null) {
			// Returns a copy, so callers cannot change the stored list; an unknown question gives
			// an empty list.
			return new ArrayList<>(returnvalue);
		}
		return Collections.emptyList();
	}
	
	Collection<String> getAll() {
		return Collections.unmodifiableSet(data.keySet());
	}
	
	private File getFile() {
		// path is taken relative to the profile stats directory as it is read at call time.
		return new File(Settings.INSTANCE.getProfileStatsDir(), path.getPath());
	}
	
	private void load() throws IOException {
		File filePath = getFile();
		
		if (!filePath.exists()) {
			return;
		}
		
		FileInputStream fis = new FileInputStream(filePath);
		DataInputStream dis = new DataInputStream(fis);
		
		try {
			long header = dis.readLong();
			assert(header == HEADERv1);
			
			// Records are read until the stream reports no more bytes, since the file stores no
			// record count.
			while (dis.available() > 0) {
				String q = dis.readUTF();
				int count = dis.readInt();
				ArrayList<StatsItem> statsItems = new ArrayList<>(count);
				for (int i=0; i<count; i++) {
					statsItems.add(new StatsItem(dis.readLong(), shortToStatus(dis.readShort())));
				}
				data.put(q, statsItems);
			}
		} finally {
			dis.close();
		}
	}

	public static short statusToShort(EnumSet<StatStatus> set) {
		short result = 0;
		// Each status sets the bit at its ordinal, so {WRONG_ANSWER, TIME_OUT} (ordinals 1 and 3)
		// gives 2 | 8 = 10; reordering StatStatus changes how stored files decode.
		for (StatStatus s : set) {
			result |= 1 << s.ordinal();
		}
		return result;
	}
	
	public static EnumSet<StatStatus> shortToStatus(short num) {
		EnumSet<StatStatus> set = EnumSet.noneOf(StatStatus.class);
		for (StatStatus s : StatStatus.values()) {
			if (((1 << s.ordinal()) & num) != 0) {
				set.add(s);
			}
		}
		return set;
	}
	
	public void save() throws IOException {
		File filePath = getFile();
		
		if (!filePath.exists()) {
			filePath.getParentFile().mkdirs();
		}
		
		FileOutputStream fos = new FileOutputStream(filePath,false);
		DataOutputStream dos = new DataOutputStream(fos);
		
		dos.writeLong(HEADERv1);
		
		for (String q : data.keySet()) {
			dos.writeUTF(q);		// question
			int count = data.get(q).size();
			dos.writeInt(count);	// count of future entries of same structure below  
			for (StatsItem item : data.get(q)) {
				dos.writeLong(item.getTimestamp());
				dos.writeShort(statusToShort(item.getStatus()));
			}			
		}
		dos.close();
	}
}
