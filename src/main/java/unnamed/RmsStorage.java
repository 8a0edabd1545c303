/*
 * Keeps a game's settings, five high-score slots and two text entries in device record stores, and
 * builds a hex code from game values. Each store has a static handle, an open method that opens or
 * creates it and seeds default records the first time, and a close method that closes it and
 * clears the handle. Public methods open a store, read or write one record by fixed id, then close
 * it. Settings getters return a default and settings setters do nothing when an exception occurs.
 * generateCode and toHex touch no store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RmsStorage
{

	// offset 0 holds the "true" byte, offset 1 the "false" byte
	private static final byte[] trueMarker = new byte[]{(byte)'T', (byte)'F'};
	
	/**
	 * Each handle is non-null from its open call until its close, and a non-null handle is reused
	 * by the next open.
	 */
	private static RecordStore settingsStore = null;
	private static RecordStore hiScoreStore  = null;
	private static RecordStore textStore     = null;
	
	private RmsStorage() {}



	/**
	 * A fresh store gets records 1 to 3 set to 'T' and record 4 set to 0; record ids in a new
	 * store are handed out from 1, which matches the ids the accessors use.
	 */
	private static final void openSettings() throws RecordStoreException
	{
		if (settingsStore == null)
			settingsStore = RecordStore.openRecordStore("Settings", true);
		
		if (settingsStore.getNumRecords() == 0)
		{
			settingsStore.addRecord(trueMarker, 0, 1);
			settingsStore.addRecord(trueMarker, 0, 1);
			settingsStore.addRecord(trueMarker, 0, 1);
			byte[] def = new byte[1];
			def[0] = 0;
			settingsStore.addRecord(def, 0, def.length);
		}
	}
	
	private static final void closeSettings() throws RecordStoreException
	{
		if (settingsStore != null)
		{
			settingsStore.closeRecordStore();
			settingsStore = null;
		}
	}
	
	/**
	 * Reads flag record 1; any failure reads as off.
	 */
	public static final boolean isSoundEnabled()
	{
		boolean flag = false;
		
		try
		{
			flag = getFlag(1);
		} catch (Exception e)
		{
			flag = false;
		}
		return flag;
	}

	/**
	 * Same as isSoundEnabled, but for record 2.
	 */
	public static final boolean isVibrationEnabled()
	{
		boolean flag = false;
		
		try
		{
			flag = getFlag(2);
		} catch (Exception e)
		{
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Returns record 4, which is 0 in a new store, or -1 when reading fails.
	 */
	public static final byte getLanguage()
	{
		byte language = -1;
		
		try
		{
			language = getByteSetting(4);
		} catch (Exception e)
		{
			language = -1;
		}
		return language;
	}
	
	/**
	 * Stores the flag in record 1; failures are ignored, so the old value may remain.
	 */
	public static final void setSoundEnabled(boolean flag)
	{
		try
		{
			setFlag(1, flag);
		} catch (Exception e) {}
	}

	public static final void setVibrationEnabled(boolean flag)
	{
		try
		{
			setFlag(2, flag);
		} catch (Exception e) {}
	}
	
	/**
	 * Writes record 4; errors are ignored.
	 */
	public static final void setLanguage(byte language)
	{
		try
		{
			setByteSetting(4, language);
		} catch (Exception e) {}
	}

	/**
	 * Writes one byte taken from trueMarker: offset 0 ('T') for true, offset 1 ('F') for false.
	 * Only ids 1 to 3 are accepted; any other id throws after the store was opened, so the handle
	 * stays set for the next call.
	 */
	private static final void setFlag(int id, boolean flag) throws RecordStoreException
	{
		openSettings();

		if ((id != 1) && (id != 2) && (id != 3))
			throw new IllegalArgumentException("rmsStorage.set - invalid id: " + id);
		
		if (flag)
			settingsStore.setRecord(id, trueMarker, 0, 1);
		else settingsStore.setRecord(id, trueMarker, 1, 1);
			
		closeSettings();
	}
	
	private static final void setByteSetting(int id, byte value) throws RecordStoreException
	{
		openSettings();
		
		if (id != 4)
			throw new IllegalArgumentException("rmsStorage.set - invalid id: " + id);
		
		byte[] bytes = new byte[1];
		bytes[0] = value;
		settingsStore.setRecord(id, bytes, 0, bytes.length);
		
		closeSettings();    	
	}

	/**
	 * True only when the record is exactly one byte equal to 'T'; an empty or longer record reads
	 * as false.
	 */
	private static final boolean getFlag(int id) throws RecordStoreException
	{
		openSettings();
		
		boolean flag = false;
		byte[]  bytes;
		
		if ((id != 1) && (id != 2) && (id != 3))
			throw new IllegalArgumentException("rmsStorage.get - invalid id: " + id);
		
		if ((bytes = settingsStore.getRecord(id)) != null && bytes.length == 1)
		{
			flag = (bytes[0] == trueMarker[0]);
		}
		
		closeSettings();
		
		return flag;
	}

	/**
	 * Returns the single byte of record 4, or 0 when the record is not exactly one byte.
	 */
	private static final byte getByteSetting(int id) throws RecordStoreException
	{
		openSettings();
		
		byte value = 0;
		byte[]  bytes;
		
		if (id != 4)
			throw new IllegalArgumentException("rmsStorage.get - invalid id: " + id);
		
		if ((bytes = settingsStore.getRecord(id)) != null && bytes.length == 1)
		{
			value = bytes[0];
		}
		
		closeSettings();
		
		return value;
	}

	
	/**
	 * A new store gets five records, ids 1 to 5, each holding "0:0" as a writeUTF string, which is
	 * a two-byte length followed by the characters. If encoding or adding fails, the error is
	 * swallowed and the store may hold fewer records.
	 */
	private static final void openHiScore() throws RecordStoreException
	{
		if (hiScoreStore == null)
			hiScoreStore = RecordStore.openRecordStore("HiScore", true);
		
		if (hiScoreStore.getNumRecords() == 0)
		{
			try
			{
				String str = "0:0";
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				DataOutputStream outData = new DataOutputStream(outStream);
				outData.writeUTF(str);
				byte[] bytes = outStream.toByteArray();
				hiScoreStore.addRecord(bytes, 0, bytes.length);
				hiScoreStore.addRecord(bytes, 0, bytes.length);
				hiScoreStore.addRecord(bytes, 0, bytes.length);
				hiScoreStore.addRecord(bytes, 0, bytes.length);
				hiScoreStore.addRecord(bytes, 0, bytes.length);
			} catch (Exception ei) {}
		}
	}
	
	private static final void closeHiScore() throws RecordStoreException
	{
		if (hiScoreStore != null)
		{
			hiScoreStore.closeRecordStore();
			hiScoreStore = null;
		}
	}
	
	// builds a hex code: XOR-scrambled header followed by the scrambled data and its checksum
	public static final String generateCode(String planet,
			                                String bonus,
			                                String remains,
			                                String level,
			                                String profile,
			                                String rightWrong,
			                                String misses,
			                                String hits,
			                                String score)
	{
		
		
		// Header: the literal 01 followed by planet, bonus and remains exactly as given, with no
		// separators between fields.
		String header = "01" + planet + bonus + remains;
		String inner  = level + profile + rightWrong + misses + hits + score;

		
		byte[] innerBytes = inner.getBytes();
		
		long sum = 0;
		
		// Checksum: each byte times its index times 1769, so the first byte adds nothing; the
		// bytes "12" give 0 + 1*50*1769 = 88450.
		for (int i=0; i < innerBytes.length; i++)
			sum+= i*(innerBytes[i]*1769);
		
		// Keeps the last 8 decimal digits, zero-padded: 88450 becomes "00088450".
		String sumStr = "00000000"+sum;
		sumStr = sumStr.substring(sumStr.length() - 8);
		
		inner += sumStr;
		
		innerBytes = inner.getBytes();
		
		// The key is the low 7 bits of the planet number: planet 3 gives 3, planet 130 gives 2. A
		// non-numeric planet throws NumberFormatException.
		byte key = (byte)(Integer.valueOf(planet).byteValue() & 0x7F);
		
		for (int i=0; i < innerBytes.length; i++)
			innerBytes[i]^=key;
		
		byte[] bytes = null;
		
		bytes = header.getBytes();
		
		// Header byte i is XORed with 0x24 + i: the first with 0x24, the second with 0x25.
		for (int i=0; i < bytes.length; i++)
			bytes[i]^=0x24+i;
		
		// The position mask continues after the header, so with a 4-byte header the first inner
		// byte is XORed with 0x28 on top of the planet key.
		for (int i=0; i < innerBytes.length; i++)
			innerBytes[i]^= 0x24+i+bytes.length;
		
		String result = toHex(bytes) + toHex(innerBytes);
		
		return result;
	}
	
	
	
	

    /**
     * Converts each byte through its decimal text back to an int and appends it in lowercase hex;
     * values 0 to 15 get a leading zero, so 10 gives "0a" and 36 gives "24".
     */
    public final static String toHex(byte[] data)
    {
        String result = "";
        for (int i=0; i < data.length; i++)
        {
            Byte   b = new Byte(data[i]);
            String s = b.toString();
            
            if (Integer.valueOf(s).intValue() < 16)
                result += "0" + Integer.toHexString(Integer.valueOf(s).intValue());
            else result += Integer.toHexString(Integer.valueOf(s).intValue());
        }
        return result;
    }

    
	
    
    
    
    /**
     * Stores "level:score" in slot 1 to 5, so score 1200 at level 75 gives "75:1200". The slot
     * number equals the record id, and any other position throws IllegalArgumentException.
     */
    public static final void saveHiscore(int position, int score, int level) throws RecordStoreException
    {
    	// The store is opened before the position check, so an invalid position throws with the
    	// store left open.
    	openHiScore();
    	
    	int id = -1;
    	String str = "";
    	
    	switch (position)
    	{
    	    case 1: id = 1; break;
    	    case 2: id = 2; break;
    	    case 3: id = 3; break;
    	    case 4: id = 4; break;
    	    case 5: id = 5; break;
    	    default:
    	    {
    	    	id = -1;
    	    	throw new java.lang.IllegalArgumentException("rmsStorage.saveHiscore - invalid pos: "+position);
    	    }
    	}

    	if (id != -1)
    	{
	    	try
	    	{
	    		// Stored as writeUTF data, matching the seed records from openHiScore and what
	    		// getHiscore reads.
	    		str = "" + level + ":" + score;

	    		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	    		DataOutputStream outData = new DataOutputStream(outStream);
	    		outData.writeUTF(str);
	    		byte[] bytes = outStream.toByteArray();
	    		hiScoreStore.setRecord(id, bytes, 0, bytes.length);
	    	} catch (IOException e)
	    	{
	    		e.printStackTrace();
	    	}
    	}
    	
    	closeHiScore();
    }
    
    /**
     * Returns the "level:score" text of slot 1 to 5, or "" if the record cannot be decoded. On
     * success it returns with the store still open; the static handle stays set and the next open
     * reuses it.
     */
    public static final String getHiscore(int position) throws RecordStoreException
    {
    	byte[] bytes = null;
    	
    	
    	openHiScore();
    	
    	int id=-1;
    	
    	switch (position)
    	{
    	    case 1: id = 1; break;
    	    case 2: id = 2; break;
    	    case 3: id = 3; break;
    	    case 4: id = 4; break;
    	    case 5: id = 5; break;
    	    default: id = -1;
	    	    throw new java.lang.IllegalArgumentException("rmsStorage.getHiscore - invalid pos: "+position);
    	}
	    	
    	// An IOException while decoding is swallowed; the method then closes the store and returns
    	// the empty string.
    	try
    	{
	    	if ((id != -1) && ((bytes = hiScoreStore.getRecord(id)) != null))
	    	{
		    	ByteArrayInputStream inStream = new ByteArrayInputStream(bytes);
		    	DataInputStream inData = new DataInputStream(inStream);
			
		    	String str;
			
		    	str = inData.readUTF();
				
		    	return str;
			
	    	}
    	} catch (IOException e)
    	{
    	}
    	
    	closeHiScore();
    	
    	return "";
    }
    
	/**
	 * A new store gets two records, ids 1 and 2, each holding an empty writeUTF string.
	 */
	private static final void openTextStore() throws RecordStoreException
	{
		if (textStore == null)
			textStore = RecordStore.openRecordStore("G4MES", true);
		
		if (textStore.getNumRecords() == 0)
		{
			try
			{
				String str = "";
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				DataOutputStream outData = new DataOutputStream(outStream);
				outData.writeUTF(str);
				byte[] bytes = outStream.toByteArray();
				textStore.addRecord(bytes, 0, bytes.length);
				textStore.addRecord(bytes, 0, bytes.length);
			} catch (Exception ei) {}
		}
	}
	
	private static final void closeTextStore() throws RecordStoreException
	{
		if (textStore != null)
		{
			textStore.closeRecordStore();
			textStore = null;
		}
	}
    
    /**
     * Replaces record 1 with text1 and record 2 with text2, each written as a writeUTF string.
     */
    public static final void saveTexts(String text1, String text2) throws RecordStoreException
    {
    	openTextStore();
    	
    	try
    	{
    		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    		DataOutputStream outData = new DataOutputStream(outStream);
    		outData.writeUTF(text1);
    		byte[] bytes = outStream.toByteArray();
    		textStore.setRecord(1, bytes, 0, bytes.length);
    		outData.flush();
    		// A fresh buffer for the second text, so record 2 holds only text2 and not both
    		// strings.
    		outStream = new ByteArrayOutputStream();
    		outData   = new DataOutputStream(outStream);
    		outData.writeUTF(text2);
    		bytes     = outStream.toByteArray();
    		textStore.setRecord(2, bytes, 0, bytes.length);
    		outData.flush();
    	} catch (IOException e)
    	{
    		e.printStackTrace();
    	}
    	
    	closeTextStore();
    }
    
    /**
     * Reads record 1 as written by saveTexts; on success it returns with the store still open, and
     * a decoding error gives "" after closing.
     */
    public static final String loadFirstText() throws RecordStoreException
    {
    	byte[] bytes = null;
    	
    	
    	openTextStore();
    	
    	int id=1;
    	
    	try
    	{
	    	if ((bytes = textStore.getRecord(id)) != null)
	    	{
		    	ByteArrayInputStream inStream = new ByteArrayInputStream(bytes);
		    	DataInputStream inData = new DataInputStream(inStream);
			
		    	String str;
		    	str = inData.readUTF();
		    	return str;
	    	}
    	} catch (IOException e)
    	{
    	}
    	
    	closeTextStore();
    	
    	return "";
    }
    
    /**
     * Same as loadFirstText, but for record 2.
     */
    public static final String loadSecondText() throws RecordStoreException
    {
    	byte[] bytes = null;
    	
    	
    	openTextStore();
    	
    	int id=2;
    	
    	try
    	{
	    	if ((bytes = textStore.getRecord(id)) != null)
	    	{
		    	ByteArrayInputStream inStream = new ByteArrayInputStream(bytes);
		    	DataInputStream inData = new DataInputStream(inStream);
			
		    	String str;
		    	str = inData.readUTF();
		    	return str;
	    	}
    	} catch (IOException e)
    	{
    	}
    	
    	closeTextStore();
    	
    	return "";
    }
}
