/*
 * Keeps six fixed 74-byte save records in one byte array and packs game state into each at fixed
 * offsets. Record r starts at 74*r. Within it the methods use offsets such as a timestamp at 2, a
 * length-prefixed name or twelve matrix ints from 10, a flag byte at 58, and shorts from 59. Most
 * writers call touchTimestamp, so the timestamp follows each change. Shorts and longs are stored
 * low byte first; ints and chars high byte first.
 */
package root;

public final class SaveStore{
	public static StringBuffer textBuffer=new StringBuffer();
	public static byte[] records=new byte[444];
	public static byte currentRecord=-1;
	public static float[] matrixBuffer=new float[16];
	public static boolean[] recordDirty=new boolean[6];
	private static long flagBits;
	// six records of 74 bytes each
	public static void resetAll(){
		// Every byte starts at -1 before each record's header bytes, default name and zero
		// timestamp are written.
		for(int i=0;i<SaveStore.records.length;i++)SaveStore.records[i]=-1;
		for(byte i=0;i<6;i++){
			SaveStore.records[74*i+32]=0;
			SaveStore.records[74*i+31]=0;
			SaveStore.records[74*i+33]=0;
			writeString(GameState.names[0],SaveStore.records,74*i+10);
			writeLong(0L,SaveStore.records,74*i+2);
			SaveStore.recordDirty[i]=false;
		}
		GameState.selectedSlot=0;
		GameState.lastSlot=-1;
		SaveStore.currentRecord=-1;
	}
	public static void writeHeader(byte level,byte diff){
		// The level number doubles as the record index, so level 2 writes to bytes 148..221.
		SaveStore.currentRecord=level;
		writeByte(SaveStore.currentRecord,0,level);
		writeByte(SaveStore.currentRecord,1,diff);
		saveName(GameState.levelName.toString(),SaveStore.currentRecord);
		SaveStore.writeByte(SaveStore.currentRecord,31,(byte) 1);
		SaveStore.writeByte(SaveStore.currentRecord,33,GameState.difficulty);
	}
	private static void touchTimestamp(int record){
		writeLong(System.currentTimeMillis(),records,74*record+2);
	}
	public static void saveRecord(int record,float[] matrix,boolean[] flags,int score,int streak,int levelId,int randomSeed,int missionIndex,boolean active,boolean clamped){
		int base=74*record;
		// The first twelve matrix floats are stored as fixed-point ints scaled by 10000, so 0.5
		// becomes 5000 and anything past four decimals is lost.
		for(int j=0;j<12;j++)SaveStore.writeInt((int) (matrix[j]*10000f),SaveStore.records,base+j*4+10);
		SaveStore.flagBits=0L;
		// Each true entry sets bit j; only the low eight bits survive the byte store at offset 58.
		for(int j=0;j<flags.length;j++)if(flags[j])SaveStore.flagBits|=(1<<j);
		SaveStore.records[base+58]=(byte) SaveStore.flagBits;
		SaveStore.writeShort(score,SaveStore.records,base+59);
		SaveStore.writeShort(streak,SaveStore.records,base+61);
		SaveStore.writeShort(levelId,SaveStore.records,base+63);
		SaveStore.records[base+65]=(byte) randomSeed;
		SaveStore.records[base+66]=(byte) missionIndex;
		SaveStore.records[base+72]=clamped?(byte) 1:(byte) 0;
		SaveStore.records[base+73]=active?(byte) 1:(byte) 0;
		touchTimestamp(record);
		// Extended saves store the two turret healths; otherwise two MathUtil flag bytes go to
		// offsets 1 and 71 of the record.
		if(GameState.extendedSave){
			SaveStore.writeShort(MathUtil.healths[0],SaveStore.records,67);
			SaveStore.writeShort(MathUtil.healths[1],SaveStore.records,69);
		}
		else{
			SaveStore.records[base+1]=MathUtil.flags[0];
			SaveStore.records[base+71]=MathUtil.flags[1];
		}
	}
	public static float[] loadMatrix(int record,int slot){
		int start;
		int base=start=74*record;
		for(int j=0;j<12;j++)SaveStore.matrixBuffer[j]=SaveStore.readInt(SaveStore.records,start+10+j*4)/10000f;
		// Entries 12..14 are not written here and keep their previous values. The returned array
		// is shared and is overwritten by the next call.
		SaveStore.matrixBuffer[15]=1.0f;
		SaveStore.recordDirty[record]=false;
		if(!GameState.extendedSave){
			// The byte at offset 1 picks one of six entries in this slot's group of
			// MathUtil.slots, and the byte at offset 71 becomes its value.
			MathUtil.slots[slot*6+SaveStore.records[base+1]]=SaveStore.records[base+71];
		}
		else if(slot==0){
			MathUtil.healths[0]=SaveStore.readShort(67);
			MathUtil.healths[1]=SaveStore.readShort(69);
		}
		return SaveStore.matrixBuffer;
	}
	public static void readFlags(int record,boolean[] flags){
		byte bits=SaveStore.records[74*record+58];
		// Reverses saveRecord's packing: bit j of the stored byte becomes flags[j].
		for(int j=0;j<flags.length;j++)flags[j]=((bits&(1<<j))!=0);
	}
	public static void saveName(String name,int record){
		writeString(name,records,74*record+10);
		touchTimestamp(record);
	}
	public static String loadName(int record){
		return readString(records,74*record+10);
	}
	public static void writeByte(int record,int offset,byte value){
		SaveStore.records[74*record+offset]=value;
		touchTimestamp(record);
	}
	public static byte readByte(int record,int offset){
		return SaveStore.records[74*record+offset];
	}
	// little-endian
	private static void writeShort(int value,byte[] bytes,int offset){
		bytes[offset]=(byte) (value&0xFF);
		bytes[offset+1]=(byte) ((value>>>8)&0xFF);
	}
	public static short readShort(int index){
		// Reads from an absolute index into records, not a record-relative offset. The cast
		// sign-extends, so bytes 0xFF 0xFF read back as -1.
		return (short) ((SaveStore.records[index]&0xFF)|((SaveStore.records[index+1]&0xFF)<<8));
	}
	// big-endian
	private static void writeInt(int value,byte[] bytes,int offset){
		bytes[offset]=(byte) (value>>>24);
		bytes[offset+1]=(byte) (value>>>16);
		bytes[offset+2]=(byte) (value>>>8);
		bytes[offset+3]=(byte) value;
	}
	private static int readInt(byte[] bytes,int offset){
		return ((bytes[offset]&0xFF)<<24)|((bytes[offset+1]&0xFF)<<16)|((bytes[offset+2]&0xFF)<<8)|(bytes[offset+3]&0xFF);
	}
	private static void writeLong(long value,byte[] bytes,int offset){
		bytes[offset]=(byte) (value&0xFFL);
		bytes[offset+1]=(byte) ((value>>>8)&0xFFL);
		bytes[offset+2]=(byte) ((value>>>16)&0xFFL);
		bytes[offset+3]=(byte) ((value>>>24)&0xFFL);
		bytes[offset+4]=(byte) ((value>>>32)&0xFFL);
		bytes[offset+5]=(byte) ((value>>>40)&0xFFL);
		bytes[offset+6]=(byte) ((value>>>48)&0xFFL);
		bytes[offset+7]=(byte) ((value>>>56)&0xFFL);
	}
	private static String readString(byte[] bytes,int offset){
		SaveStore.textBuffer.setLength(0);
		char ch;
		// The first byte is the char count. It is signed, so a stored -1 gives a negative length
		// and an empty string.
		int length=bytes[offset]*2;
		for(int k=offset+1;k<offset+1+length;k+=2){
			ch=(char) (((bytes[k]&0xFF)<<8)|(bytes[k+1]&0xFF));
			SaveStore.textBuffer.append(ch);
		}
		return SaveStore.textBuffer.toString();
	}
	private static void writeString(String text,byte[] bytes,int offset){
		// Only the low byte of the length is kept, and each char takes two bytes, high byte first,
		// so a name of n chars uses 1+2n bytes.
		bytes[offset]=(byte) text.length();
		for(int index=0,pos=offset+1;index<text.length();index++,pos+=2){
			short code=(short) text.charAt(index);
			bytes[pos]=(byte) (code>>>8);
			bytes[pos+1]=(byte) code;
		}
	}
}
