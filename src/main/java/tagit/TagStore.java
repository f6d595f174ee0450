package tagit;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordListener;
import javax.microedition.rms.RecordStore;

/**
 * Keeps the saved tags in a RecordStore, with their images in a second
 * one, and mirrors the tags in a Vector for quick access.
 */
public final class TagStore {
    /** recordstore containing the tags. */
    private RecordStore tagRecords;
    /**
     * recordstore with images of found songIDs. their id
     * is stored as a parameter useable with the tagRecords.
     */
    private RecordStore imageRecords;

    /** Memory-equivalent of persistent storage, for quick access. */
    public Vector tags;
    
    /** Whether or not the vector needs to load the data or not. */
    private boolean needsLoad = true;
    
    /**
     * Whether loaded tags are appended to the vector or inserted
     * at its front.
     */
    private boolean appendLoaded;
    /** The midlet in use. Used to get the handset bucket. */
    private TAGit app;
    
    /** Class used to compare tags for ordering in storage. */
    private RecordComparator tagComparator;
    
    /** Separator between the fields of a stored tag */
	private static final String MAGIC_VALUE = "\\z\\1";
    
	/** The image data of the tag being saved */
	private byte[] pendingImage;
	/** Indicates if the storage has been changed, and so needs to reload */
	private boolean changed;
    
    /** Reads the image files of new tags */
    private ResourceLoader resourceLoader;
    
    /**
     * Sets up 2 recordstores: one for the tags, one for the images
     * matched to each of these.
     */
    public TagStore(TAGit midlet) {
        app = midlet;
        tags = new Vector();
        // Open failures are only printed, leaving the store field null.
        openTagStore();
        openImageStore();
        changed = false;
    	resourceLoader = new ResourceLoader(app);
        // comparator init
        tagComparator = new RecordComparator() {
            public int compare(byte[] current, byte[] location) {
                long valA, valB;
                valA = valB = 0;
                String strA, strB;
                strA = "";
                strB = "";
                // Records are ordered by the number before the first separator, which is the tag's
                // timestamp. Larger values come first, so the newest tag is enumerated first. On
                // bucket 4 each byte becomes one char by a plain cast instead of decoding with the
                // default charset.
                if (app.getHandsetBucket() != 4) {
                	strA = new String(current);
                	strB = new String(location);
                } else {
                	// bucket 4 builds the strings char by char
                	for(int i = 0; i < current.length; i++) {
                		strA += (char) current[i];
                	}
                	for(int i = 0; i < location.length; i++) {
                		strB += (char) location[i];
                	}
                }
                // A record with no separator or a non-numeric prefix throws here and fails the
                // enumeration.
                valA = Long.parseLong(strA.substring(0, strA.indexOf(MAGIC_VALUE)));
                valB = Long.parseLong(strB.substring(0, strB.indexOf(MAGIC_VALUE)));
                // compare timestamps, newest first
                if(valA > valB) {
                    return RecordComparator.PRECEDES;
                } else if (valA < valB){
                    return RecordComparator.FOLLOWS;
                } else {
                    return RecordComparator.EQUIVALENT;
                }
            }
        };
        
        // Only additions mark the store as changed. Deletions and edits do not.
        recordListener = new RecordListener() {

			public void recordAdded(RecordStore recordStore, int recordId) {
				setChanged(true);
			}

			public void recordDeleted(RecordStore recordStore, int recordId) {
			}

			public void recordChanged(RecordStore recordStore, int recordId) {
			}
        	
        };
        tagRecords.addRecordListener(recordListener);
        // The first load appends in enumeration order. Later loads put new records at the front.
        appendLoaded = true;
    }
    
    private RecordListener recordListener;
    
    /**
     * Load the records into vector-storage from RecordStore.
     */
    public Vector loadTags() throws Exception{
    	// Records already in the vector are skipped by their record id, so repeated calls add only
    	// new tags.
    	if (needsLoad) {
    		int pos = 0;
        	if (tagRecords.getNumRecords() > 0) {
	            RecordEnumeration re =
	                    tagRecords.enumerateRecords(null,
	                            tagComparator, false);
	            TagRecord tempTag = null;
	            int recId;
	            while (re.hasNextElement()) {
	                recId = re.nextRecordId();
	                // check if currently in tags
	                if (!containsTag(recId)) {
	                    tempTag = readTag(recId);
	                    if(appendLoaded) {
							tags.addElement(tempTag);
						} else {
							// New records come newest first and go to the front in that order.
							tags.insertElementAt(tempTag, pos++);
						}
	                }
	            }
	            // Switches to front insertion only after a load that found records.
	            appendLoaded = false;
	        }
    	}
    	
        return tags;
    }
    
    /**
     * Opens the store of tags, creating it if not there already.
     */
    private void openTagStore() {
        try {
            tagRecords = RecordStore.openRecordStore("TagStore", true);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Opens the store of song images, creating it if not there already.
     */
    private void openImageStore() {
        try {
            imageRecords = RecordStore.openRecordStore("ImageStore", true);
        } catch(Exception re) {
            re.printStackTrace();
        }
    }
    
    /**
     * Allows tagStore to know if a new tag has been added or not.
     */
    public void setChanged(boolean isChanged) {
        changed = isChanged;
    }
    
    /**
     * Whether a tag was added since the flag was last cleared.
     */
    public boolean isChanged() {
        return changed;
    }
    
    /** 
     * Saves the tag and its image. While ten or more tags are stored,
     * the tenth tag in the vector and its image are deleted first.
     */
    public boolean saveTag(TagRecord tagRecord) {
        byte[] tagData;
        int recordId;
        boolean success = false;
        
        try {
            // The vector is loaded first so the trimming below can read element 9.
            if (tags.size() < 1) {
                // first time
                loadTags();
            }
            // At most ten tags are kept. While ten or more are stored, the tag at vector position
            // 9 is deleted along with its image. With ten stored, one is removed and the new tag
            // makes ten again.
            while (tagRecords.getNumRecords() >= 10) {
                recordId = ((TagRecord)
                        tags.elementAt(9)).getRecordId();
                TagRecord temp = readTag(recordId);
                int recId;
                if ((recId = temp.getImageId()) > 0) {
                    imageRecords.deleteRecord(recId);
                }
                tagRecords.deleteRecord(recordId);
                tags.removeElementAt(9);
            }
            // Without image data the image id is -1, which loadImage and SongInfoCanvas treat as
            // no image.
            pendingImage = encodeImage(tagRecord);
            int imageIndex = pendingImage != null
                    ? imageRecords.addRecord(pendingImage, 0, pendingImage.length) : -1;
            tagRecord.setImageId(imageIndex);
            
            String imstr = Integer.toString(imageIndex);
            // Ten fields, each followed by the separator, in the order readTag expects. Null
            // fields are written as the text "null", and no field may contain the separator.
            String
                str = tagRecord.getTimestamp() + MAGIC_VALUE +
                tagRecord.getDate() + MAGIC_VALUE + tagRecord.getArtist() +
                MAGIC_VALUE + tagRecord.getTitle() + MAGIC_VALUE +
                tagRecord.getPath() + MAGIC_VALUE +
                tagRecord.getGenre() + MAGIC_VALUE +
                tagRecord.getNotes() + MAGIC_VALUE +
                tagRecord.getAlbum() + MAGIC_VALUE +
                tagRecord.getYear() + MAGIC_VALUE +
                imstr + MAGIC_VALUE;
            tagData = str.getBytes();
            // The new tag is not put into the vector here. The record listener marks the store
            // changed, so a later loadTags picks it up.
            recordId = tagRecords.addRecord(tagData, 0, tagData.length);
            tagRecord.setRecordId(recordId);
            success = true;
        } catch (Exception re) {
            // Any failure returns false, even after older tags have already been trimmed.
            success = false;
        }
        return success;
    }
    
    /** 
    * Reads the image file named by the TagRecord into a byte-array
    * for storage in a RecordStore.
    */
    private byte[] encodeImage(TagRecord tRec) {
        byte[] imageData = null;
        try {
            // The image file is named by the tag's comment. On failure null is returned and the
            // tag is saved without an image.
            imageData = ResourceLoader.readAll(tRec.getComment());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageData;
    }

    /**
     * Remove the TagRecord with an id = tRecId
     * @param tagId The ID of the tag to remove
     */
    public Vector removeTag(int tagId) {
        try {
        	TagRecord temp = readTag(tagId);
            int recId;
            // The image is deleted before the tag record because its id is read from that record.
            if ((recId = temp.getImageId()) > 0) {
                imageRecords.deleteRecord(recId);
            }
            tagRecords.deleteRecord(tagId);
            // remove the ID from the vector
            if(tags != null) {
                Enumeration en = tags.elements();
                while(en.hasMoreElements()) {
                    TagRecord tagElement = (TagRecord)en.nextElement();
                    if(tagElement.getRecordId() == tagId) {
                        tags.removeElement(tagElement);
                        break;
                    }
                }
            }
        } catch (Exception rse) {
        	rse.printStackTrace();
        }
        // The vector is returned even when deletion failed, so callers cannot tell failure from
        // success by the result.
        return tags;
    }

    /**
     * Does a linear search of the Vector for an existing
     * TagRecord containing the tag-id.
     */
    private boolean containsTag(int tagId) {
        boolean contains = false;
        if (tags != null) {
            Enumeration en = tags.elements();
            while(en.hasMoreElements()) {
                TagRecord tRec = (TagRecord)en.nextElement();
                if(tRec.getRecordId() == tagId) {
                    contains = true;
                    break;
                } else {
                    contains = false;
                }
            }
        } else {
            contains = false;
        }
        return contains;
    }
    
    /**
     * Reads and formats the data from the mobile's
     * recordstore into a TagRecord.
     *
     * Does not serialize image information.
     *
     * Use loadImage to get the actual image as an Image-object.
     */
    private TagRecord readTag(int recordId) throws Exception {
        TagRecord tempRec = null;
        byte[] tagData = tagRecords.getRecord(recordId);
        String str = null;
        // Decoding matches the comparator, where bucket 4 maps each byte to one char.
        if (app.getHandsetBucket() == 4) {
            str = "";
            for(int i = 0; i < tagData.length; i++) {
                str += (char) tagData[i];
            }
        } else {
            str = new String(tagData);
        }
        int pos = 0;
        
        // timestamp. used only for ordering
        int val2 = str.indexOf(MAGIC_VALUE);
        // The timestamp is skipped here because only the comparator uses it.
        val2 += MAGIC_VALUE.length();
        
        // date
        pos = val2;
        val2 = str.indexOf(MAGIC_VALUE, pos);
        String dateStr = str.substring(pos, val2);
        val2 += MAGIC_VALUE.length();
        // artist
        pos = val2;
        val2 = str.indexOf(MAGIC_VALUE, pos);
        String artist = str.substring(pos, val2);
        val2 += MAGIC_VALUE.length();
        // title
        pos = val2;
        val2 = str.indexOf(MAGIC_VALUE, pos);
        String title = str.substring(pos, val2);
        val2 += MAGIC_VALUE.length();  
        // path
        pos = val2;
        val2 = str.indexOf(MAGIC_VALUE, pos);
        String track = str.substring(pos, val2);
        val2 += MAGIC_VALUE.length();
        
        // genre
        pos = val2;
        val2 = str.indexOf(MAGIC_VALUE, pos);
        String genre = str.substring(pos, val2);
        // Genre, notes, album and year saved as null come back as null. Date, artist, title and
        // path keep the text "null".
        if(genre.compareTo("null") == 0) genre = null;
        val2 += MAGIC_VALUE.length();
        
        // notes
        pos = val2;
        val2 = str.indexOf(MAGIC_VALUE, pos);
        String notes = str.substring(pos, val2);
        if (notes.compareTo("null") == 0) notes = null;
        val2 += MAGIC_VALUE.length();
        
        // album
        pos = val2;
        val2 = str.indexOf(MAGIC_VALUE, pos);
        String album = str.substring(pos, val2);
        if (album.compareTo("null") == 0) album = null;
        val2 += MAGIC_VALUE.length();
        
        // year
        pos = val2;
        val2 = str.indexOf(MAGIC_VALUE, pos);
        String yearStr = str.substring(pos, val2);
        if (yearStr.compareTo("null") == 0) yearStr = null;
        val2 += MAGIC_VALUE.length();
        
        // id of the image record
        pos = val2;
        val2 = str.indexOf(MAGIC_VALUE, pos);
        String imageId = str.substring(pos, val2);
        // A missing trailing separator or a non-numeric id throws, and the caller sees the
        // exception.
        int imageIndex = Integer.parseInt(imageId);
        
        tempRec = new TagRecord(artist, title, track);
        tempRec.setRecordId(recordId);
        tempRec.setDate(dateStr);
        tempRec.setGenre(genre);
        tempRec.setNotes(notes);
        tempRec.setAlbum(album);
        tempRec.setYear(yearStr);
        tempRec.setImageId(imageIndex);
        return tempRec;
    }
    
    /**
     * By operating on the recordstore's internal recordIds, can fetch file,
     * fill buffer, and decode the image.
     * @param recId The unique identifier stored w/ the TagRecord.
     * @return The image associated with the TagRecord
     */
    public Image loadImage(int recId) throws Exception {
        byte[] imageData = null;
        // Negative ids, such as the -1 stored for tags without an image, return null. Id 0 is
        // still looked up.
        if (recId >= 0) {
            imageData = imageRecords.getRecord(recId);
            try {
                // A decode failure is rethrown with the data length to help diagnosis.
                return Image.createImage(imageData, 0, imageData.length);
            } catch (Exception e) {
                throw new Exception("Couldn't create image: imageData length is "
                        + imageData.length);
            }
            
        }
        return null;
    }
}
