/*
 * OutputStream that collects bytes in memory and stores each full buffer as a new record in a
 * freshly created record store. Writes gather in buffer until bufferLimit bytes, and then flush
 * appends them as one record. Close flushes the rest, appends an empty record and closes the
 * store. Record adds run while holding lock, which setRecordListener replaces with the listener,
 * so the listener can keep adds out by synchronizing on itself.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStoreOutputStream extends OutputStream
{
	private RecordStore store;
	private ByteArrayOutputStream buffer;
	private int bufferLimit;
	private Object lock; /*SYNCHRONISATION OBJECT FOR RecordListener AND RecordStore*/
	
	public RecordStoreOutputStream(String storeName, int bufferLimit) throws RecordStoreException
	{
		String[] stores = RecordStore.listRecordStores();
		if (stores != null)
		{
			for (int i = 0; i < stores.length; i++)
			{
				// Any existing store with this name is deleted first, so each stream starts with
				// an empty store.
				if (stores[i].equals(storeName))
					RecordStore.deleteRecordStore(storeName);
			}
		}
		lock = new Object();
		store = RecordStore.openRecordStore(storeName, true);
		buffer = new ByteArrayOutputStream();
		this.bufferLimit = bufferLimit;
	}
	
	public final void setRecordListener(RecordStreamReader listener) throws IOException
	{
		try
		{
			lock = listener;
			// Calls recordAdded once with the current record count before registering the listener
			// for later adds.
			listener.recordAdded(store, store.getNumRecords());
			store.addRecordListener(listener);
		}
		catch (RecordStoreNotOpenException exception)
		{
			throw new IOException("Can't connect to closed stream");
		}
	}
	
	public final void write(int value) throws IOException
	{
		buffer.write(value);
		if (buffer.size() >= bufferLimit)
		{
			flush();
		}
    }
	
	public final void write(byte[] b, int off, int len) throws IOException
	{
		int spaceInBuffer = bufferLimit - buffer.size();
		// Example: with a limit of 100 and 90 bytes buffered, a len of 25 puts 10 bytes into the
		// buffer, flush stores 100, and the recursive call buffers the other 15. When len equals
		// the space exactly, the tail call gets len 0 and returns.
		if (spaceInBuffer > len)
		{
			buffer.write(b, off, len);
			return;
		}
		else
		{
			buffer.write(b, off, spaceInBuffer);
			flush();
			write(b, off + spaceInBuffer, len - spaceInBuffer);
		}
	}
	
	public final void write(byte[] b) throws IOException
	{
		write(b, 0, b.length);
	}
	
	public final void close() throws IOException
	{
		// Each failing step overwrites t, so the last failure recorded is the one rethrown,
		// wrapped in an IOException.
		Throwable t = null;
		
		if (buffer != null)
		{
			try { flush(); } catch (Throwable t2) { t = t2; }
			try { buffer.close(); } catch (Throwable t2) {t = null; }
			buffer = null;
			
			synchronized (lock)
			{
				try { store.addRecord(new byte[0], 0, 0); } catch (Throwable t2) { t = t2; }
				try { store.closeRecordStore(); } catch (Throwable t2) { t = t2; }
				store = null;
			}
		}
		
		if (t != null)
			throw new IOException("Nested: " + t.getClass().getName() + ": " + t.getMessage());
	}
	
	public final void flush() throws IOException
	{
		try
		{
			if (buffer.size() > 0)
			{
				byte[] data = buffer.toByteArray();
				buffer.reset();
				synchronized (lock)
				{
					store.addRecord(data, 0, data.length);
				}
			}
		}
		catch (RecordStoreException exception)
		{
			throw new IOException("Nested: " + exception.getClass().getName() + ": " + exception.getMessage());
		}
	}
}
