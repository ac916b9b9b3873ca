/*
 * Opens one packed dictionary file chosen by a numeric id and reads its sections through the
 * low-level BookHeader, FieldReader, RecordHeader and PageSearcher classes. The constructor only
 * derives the local path and the remote URL. open() must run first to load the packed container.
 * After that, loadLabels() reads the titles from section 0, loadEntries() reads an id list from
 * section 2 and looks each id up in section 1, and openData() prepares a FieldReader over section
 * 3 for later reads. close() releases the container and drops the file handle.
 */
package com.ixdalin.AMD_EA_Dictionary;

import com.ixdalin.LowlevelClasses.BookHeader;
import com.ixdalin.LowlevelClasses.FieldReader;
import com.ixdalin.LowlevelClasses.LPackedFiles;
import com.ixdalin.LowlevelClasses.PageSearcher;
import com.ixdalin.LowlevelClasses.RecordHeader;

import java.io.File;
import java.io.RandomAccessFile;

public final class DictionaryData {

	private String englishTitle = null;
	
	private String arabicTitle = null;
	
	private int dictId = 0;
	
	private String localPath = null;
	
	private String remoteUrl = null;
	
	private RandomAccessFile file = null;
	
	private LPackedFiles packedFiles = null;
	
	private BookHeader header = null;
	
	private long dataOffset = 0;
	
	private FieldReader dictionaryData;
	
    private DictEntry[] entries;

	/**
	 * Valid ids run from 1 to dictionaryFiles.length and pick the table slot at id - 1; any other
	 * id leaves both paths null. Example: id 2 selects "ENGDIC.PK".
	 */
	public DictionaryData(int dictId) {
		
		this.dictId = dictId;
		if(dictId > 0 && dictId <= DictionaryConfig.dictionaryFiles.length)
		{
	             // Both branches build the same string, so whether atlasDir exists does not change
	             // the local path.
	             if(DictionaryConfig.dictionaryFiles[dictId - 1] != null && new File(DictionaryConfig.atlasDir).exists())
	             {
	                 this.localPath = DictionaryConfig.atlasDir + "Dict/" + DictionaryConfig.dictionaryFiles[dictId - 1];
	             }
	             else
	             {
	                 this.localPath = DictionaryConfig.atlasDir + "Dict/" + DictionaryConfig.dictionaryFiles[dictId - 1];	            	 
	             }

		}
		else
		{
			this.localPath = null;	
		}
		if (dictId > 0 && dictId <= DictionaryConfig.dictionaryFiles.length) 
		{
			
			  // Built from the same table slot as localPath, so the local and remote file names
			  // always match.
			  this.remoteUrl = "http://files.example/win8/Lexicon/Dict/LexiconBin/" +  DictionaryConfig.dictionaryFiles[dictId - 1];
		}
		else
		{
			this.remoteUrl = null;			
		}
 }
    
	/**
	 * Path of the shared search index file, which does not depend on any dictionary id. Both
	 * branches return the same location under atlasDir.
	 */
	public static String searchIndexPath()
	{
		String indexPath = "";
		if(new File(DictionaryConfig.atlasDir).exists())
        {
            indexPath = DictionaryConfig.atlasDir + "Dict/" + "AMDEASRH.CMP";
        }
        else
        {
            indexPath = DictionaryConfig.atlasDir + "Dict/" + "AMDEASRH.CMP";            	 
        }
		return indexPath;		
	}

	public final String getEnglishTitle() {
		return englishTitle;
	}

	public final String getArabicTitle() {
		return arabicTitle;
	}

	public final int getDictId() {
		return dictId;
	}
	
    /**
     * Must be called before loadLabels, loadEntries and openData, which do nothing while
     * packedFiles is null. When localPath is null, packedFiles and file stay null.
     */
    public final void open()
    {
		packedFiles = null;
		if(localPath != null)
		{
			packedFiles = new LPackedFiles(localPath);
		}
		if(packedFiles != null)
		{
			packedFiles.load();
		}
		if(packedFiles != null)
		{
		    file = packedFiles.getFile();
		}		
    }
    
  
    
    /**
     * Returns true only when the id list is read, both headers parse and the lookup loop finishes.
     * A null value, a failed parse or any exception leaves the result false.
     */
    public final boolean loadEntries()
    {
    	boolean retValue = false;
   	     if(packedFiles !=  null)
	     {	  
			// Section 2 holds the entry id list in record 1, field 2, as a semicolon-separated
			// string such as "3;7;12".
			long fileOffset = packedFiles.getOffset(2);
			BookHeader bookHeader = null;
			RecordHeader recordHeader = null;
			PageSearcher pageSearcher = null;
 			FieldReader dictionaryData = null;
			RandomAccessFile file;
			try
			{
			    file = packedFiles.getFile();
		        if(file == null)
		        {
			        return retValue;		          
		        }
		
			    bookHeader = new BookHeader(file, fileOffset);
       		    if(bookHeader.parse() != 1)
			    {
			       return retValue;			   
			    }
			    dictionaryData = new FieldReader(file, fileOffset, bookHeader);
   			    dictionaryData.selectField(1, 2);
   			
			    String temp = dictionaryData.readValue();
			    String[] entryIds = null;
			    if(temp != null)
			    {
	   		        // An empty value splits into a single empty item, which Integer.parseInt
	   		        // rejects below; the exception is caught and the result stays false.
	   		        entryIds = temp.split(";");
			    }
			    if(entryIds == null)
			    {
				   return retValue;
			    }
			    
			    // Each entry is stored at the index equal to its id, so every id must lie between
			    // 0 and 99. An id of 100 or more throws, the exception is caught, and the result
			    // stays false.
			    entries = new DictEntry[100]; 
 			    fileOffset = packedFiles.getOffset(1);
			    bookHeader = new BookHeader(file, fileOffset);
    			    if(bookHeader.parse() == 1)
				    {
    				        // Section 1 is searched by key: the record header sits at the book's
    				        // key offset, and PageSearcher finds the record position for each id
    				        // string.
    				        pageSearcher = new PageSearcher(file, fileOffset);
					    recordHeader = new RecordHeader(file, bookHeader.getKeyOffset() + fileOffset);
					    if(recordHeader.parse() == 1)
					    {
					          dictionaryData = new FieldReader(file, fileOffset, bookHeader);						   
							  int fid = -1;
 				
    			              // Ids are looked up in list order. The first id whose position is
    			              // not positive stops the loop, so the later ids are skipped but the
    			              // method still returns true.
    			              for(int i =0; i < entryIds.length; i++)
   		            		  {
								      fid = Integer.parseInt(entryIds[i]);
				  
								      pageSearcher.search(recordHeader, entryIds[i]);						   
								      int position = (int)pageSearcher.getPosition();
								      if(position > 0)
								      {
								        entries[fid] = new DictEntry();
								        // Within a found record, field 1 is the numeric id, field
								        // 3 the audio path and field 2 the text. A non-numeric
								        // field 1 throws and ends the whole load.
								        dictionaryData.selectField(position, 1);
								        entries[fid].setId(Integer.parseInt(dictionaryData.readValue()));
								        dictionaryData.selectField(position, 3);
								        entries[fid].setAudioPath(dictionaryData.readValue());
								        dictionaryData.selectField(position, 2);
								        entries[fid].setText(dictionaryData.readValue());  
								      }
								      else
								      {
								       break;
								      }
	   				              }
    			              retValue = true;				   
					     }				   
				     }
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}		
	    }    
    return retValue;
    }
    
    /**
     * Reads record 1 of section 0 and sets both titles only when its field 1 equals this object's
     * id. On a mismatch, a failed parse or an exception, both titles stay null.
     */
    public final void loadLabels()
    {
   	     if(packedFiles !=  null)
	     {	  
			long fileOffset = packedFiles.getOffset(0);
			BookHeader bookHeader = null;
			FieldReader dictionaryData = null;
			RandomAccessFile file;
			try
			{
			    file = packedFiles.getFile();
		        if(file == null)
		        {
			        return;		          
		        }
		
			    bookHeader = new BookHeader(file, fileOffset);
       		    if(bookHeader.parse() != 1)
			    {
				   return;			   
			    }
       		    dictionaryData = new FieldReader(file, fileOffset, bookHeader);
   			    dictionaryData.selectField(1, 1);
   			    if(dictId == Integer.parseInt(dictionaryData.readValue()))
    				{
   			    	 // Field 3 holds the English title and field 2 the Arabic title.
   			    	 dictionaryData.selectField(1, 3);
   			    	 englishTitle = dictionaryData.readValue();
   			    	 dictionaryData.selectField(1, 2);
   			    	 arabicTitle = dictionaryData.readValue();
   				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}		
	    }    
    }
    
    public final String getRemoteUrl()
    {
    	return remoteUrl;
    }
    
    public final String getLocalPath()
    {
    	return localPath;
    }

    /**
     * Both dataOffset and the header come from section 3's offset. An offset of 0, which is also
     * what happens when open() was not called, leaves the header and the reader null, so
     * getDictionaryData() then returns null.
     */
    public final void openData()
    {
    	if(packedFiles != null)
    	{
    	    dataOffset = packedFiles.getOffset(3);
    	}
		header = null;
    	
    	long fileOffset = 0;
    	if(packedFiles != null)
    	{
    		fileOffset = packedFiles.getOffset(3);
    	}
		if(fileOffset > 0)
		{
			header = new BookHeader(file, fileOffset);
			header.parse();
		}
		dictionaryData = null;
		if(file != null)
		{
			if(header != null)
			{
			   dictionaryData = new FieldReader(file, dataOffset, header);
			}
		}
   }
    public final FieldReader getDictionaryData()
    {
    	return dictionaryData;
    }

   
    /**
     * Only the container and the file field are reset. open() must run again before any load
     * method can read.
     */
    public final void close()
    {
		if(packedFiles != null)
		{
			packedFiles.close();
		}
		file = null;
    }
}
