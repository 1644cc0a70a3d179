/*
 * Byte constants used as header names. Message stores headers in a map keyed by this byte, and
 * Header.size counts it as one byte. The named constants cover 0x00 to 0x1f and the X constants
 * 0x00 to 0x7f, so each named constant shares its value with an X constant: a header added under
 * Name and one added under X01 land in the same map entry, the later replacing the earlier.
 */
package cn.elmenex.netty.message;

/**
 * 提供了基本头部定义
 */
public class HeaderType {

	/************************ 公共头部 **************************/

	public static final byte Id = 0x00;

	/**
	 * Equal to X01; Message.toString prints it as 1.
	 */
	public static final byte Name = 0x01;

	public static final byte Version = 0x02;

	/**
	 * Response keeps its status in an int field; a header under this byte is a separate entry in
	 * the header map.
	 */
	public static final byte Status = 0x03;

	public static final byte Route = 0x04;

	/**
	 * From (0x05) and To (0x06) are plain keys; Message attaches no meaning to either.
	 */
	public static final byte From = 0x05;

	public static final byte To = 0x06;
	
	/**
	 * 0x07, equal to X07, closes the first group.
	 */
	public static final byte Code = 0x07;

	/************** 网络相关 ***********************************/

	public static final byte Timestamp = 0x08;

	/**
	 * Values are compile-time constants and can serve as case labels, but Token and X09 cannot
	 * both label cases of one switch.
	 */
	public static final byte Token = 0x09;

	/**
	 * 0x0a prints as 10 in Message.toString.
	 */
	public static final byte Language = 0x0a;

	/*************** 状态相关 ******************************/

	public static final byte Index = 0x0b;

	public static final byte Key = 0x0c;

	public static final byte Duration = 0x0d;

	public static final byte Capacity = 0x0e;

	public static final byte Length = 0x0f;

	/************** 发送端信息 **********************************/
	public static final byte Ip = 0x10;

	/**
	 * Example: addHeader(Port, 8080) stores the bytes of "8080"; getHeaderInteger(Port) returns
	 * 8080 and the Header's size is 5.
	 */
	public static final byte Port = 0x11;

	public static final byte Schema = 0x12;

	/**
	 * Only a key; it does not feed Sizeable.size.
	 */
	public static final byte Size = 0x13;

	public static final byte Line = 0x14;
	/*************** 数字编号 ********************************/
	public static final byte Number = 0x15;

	/**
	 * Expire, State, Source and Target take 0x16 to 0x19, each equal to the X constant with the
	 * same digits.
	 */
	public static final byte Expire = 0x16;

	public static final byte State = 0x17;

	public static final byte Source = 0x18;

	public static final byte Target = 0x19;

	/*************** 加密缓存 ************************************/
	public static final byte Encrypt = 0x1a;

	/*************** 序列编号 ************************************/
	public static final byte Sequence = 0x1b;

	/**
	 * Proxy (0x1c) shares its key with X1C.
	 */
	public static final byte Proxy = 0x1c;

	/*************** 数据信息 ************************************/
	public static final byte Data = 0x1d;

	public static final byte Delta = 0x1e;

	/**
	 * 0x1f is the highest named value; X20 and above have no named twin.
	 */
	public static final byte Quality = 0x1f;
	
	/*******************系统预留部分****************************/
	
	public static final byte X00 = 0x00;
	
	/**
	 * X01 and Name are the same key; use one name per header so lookups stay consistent.
	 */
	public static final byte X01 = 0x01;

	public static final byte X02 = 0x02;
	
	public static final byte X03 = 0x03;
	
	public static final byte X04 = 0x04;

	public static final byte X05 = 0x05;

	public static final byte X06 = 0x06;
	
	public static final byte X07 = 0x07;
	
	public static final byte X08 = 0x08;

	public static final byte X09 = 0x09;
	
	public static final byte X0A = 0x0a;
	
	public static final byte X0B = 0x0b;

	public static final byte X0C = 0x0c;

	public static final byte X0D = 0x0d;
	
	public static final byte X0E = 0x0e;
	
	public static final byte X0F = 0x0f;
	
	
	/**
	 * X10 equals Ip, the first constant of the sender group.
	 */
	public static final byte X10 = 0x10;
	
	public static final byte X11 = 0x11;
	
	public static final byte X12 = 0x12;
	
	public static final byte X13 = 0x13;
	
	public static final byte X14 = 0x14;
	
	public static final byte X15 = 0x15;
	
	public static final byte X16 = 0x16;
	
	public static final byte X17 = 0x17;
	
	public static final byte X18 = 0x18;
	
	public static final byte X19 = 0x19;
	
	public static final byte X1A = 0x1a;
	
	public static final byte X1B = 0x1b;
	
	public static final byte X1C = 0x1c;
	
	public static final byte X1D = 0x1d;
	
	public static final byte X1E = 0x1e;
	
	/**
	 * X1F equals Quality, the last value shared with a named constant.
	 */
	public static final byte X1F = 0x1f;
	
	
	
	/**
	 * From here up each X constant is the only name for its value.
	 */
	public static final byte X20 = 0x20;
	
	public static final byte X21 = 0x21;
	
	public static final byte X22 = 0x22;
	
	public static final byte X23 = 0x23;
	
	public static final byte X24 = 0x24;
	
	public static final byte X25 = 0x25;
	
	public static final byte X26 = 0x26;
	
	public static final byte X27 = 0x27;
	
	public static final byte X28 = 0x28;
	
	public static final byte X29 = 0x29;
	
	public static final byte X2A = 0x2a;
	
	public static final byte X2B = 0x2b;
	
	public static final byte X2C = 0x2c;
	
	public static final byte X2D = 0x2d;
	
	public static final byte X2E = 0x2e;
	
	public static final byte X2F = 0x2f;

	
	/**
	 * 0x30 to 0x3f print as 48 to 63 in Message.toString.
	 */
	public static final byte X30 = 0x30;
	
	public static final byte X31 = 0x31;
	
	public static final byte X32 = 0x32;
	
	public static final byte X33 = 0x33;
	
	public static final byte X34 = 0x34;
	
	public static final byte X35 = 0x35;
	
	public static final byte X36 = 0x36;
	
	public static final byte X37 = 0x37;
	
	public static final byte X38 = 0x38;
	
	public static final byte X39 = 0x39;
	
	public static final byte X3A = 0x3a;
	
	public static final byte X3B = 0x3b;
	
	public static final byte X3C = 0x3c;
	
	public static final byte X3D = 0x3d;
	
	public static final byte X3E = 0x3e;
	
	public static final byte X3F = 0x3f;

	
	/**
	 * 0x40 to 0x4f print as 64 to 79.
	 */
	public static final byte X40 = 0x40;
	
	public static final byte X41 = 0x41;
	
	public static final byte X42 = 0x42;
	
	public static final byte X43 = 0x43;
	
	public static final byte X44 = 0x44;
	
	public static final byte X45 = 0x45;
	
	public static final byte X46 = 0x46;
	
	public static final byte X47 = 0x47;
	
	public static final byte X48 = 0x48;
	
	public static final byte X49 = 0x49;
	
	public static final byte X4A = 0x4a;
	
	public static final byte X4B = 0x4b;
	
	public static final byte X4C = 0x4c;
	
	public static final byte X4D = 0x4d;
	
	public static final byte X4E = 0x4e;

	public static final byte X4F = 0x4f;
	
	
	/**
	 * 0x50 to 0x5f print as 80 to 95.
	 */
	public static final byte X50 = 0x50;
	
	public static final byte X51 = 0x51;
	
	public static final byte X52 = 0x52;
	
	public static final byte X53 = 0x53;
	
	public static final byte X54 = 0x54;
	
	public static final byte X55 = 0x55;
	
	public static final byte X56 = 0x56;	
	
	public static final byte X57 = 0x57;
	
	public static final byte X58 = 0x58;
	
	public static final byte X59 = 0x59;
	
	public static final byte X5A = 0x5a;
	
	public static final byte X5B = 0x5b;
	
	public static final byte X5C = 0x5c;
	
	public static final byte X5D = 0x5d;
	
	public static final byte X5E = 0x5e;

	public static final byte X5F = 0x5f;
	
	
	/**
	 * 0x60 to 0x6f print as 96 to 111.
	 */
	public static final byte X60 = 0x60;
	
	public static final byte X61 = 0x61;
	
	public static final byte X62 = 0x62;
	
	public static final byte X63 = 0x63;
	
	public static final byte X64 = 0x64;
	
	public static final byte X65 = 0x65;
	
	public static final byte X66 = 0x66;	
	
	public static final byte X67 = 0x67;
	
	public static final byte X68 = 0x68;
	
	public static final byte X69 = 0x69;
	
	public static final byte X6A = 0x6a;
	
	public static final byte X6B = 0x6b;
	
	public static final byte X6C = 0x6c;
	
	public static final byte X6D = 0x6d;
	
	public static final byte X6E = 0x6e;

	public static final byte X6F = 0x6f;
	
	
	/**
	 * 0x70 to 0x7f print as 112 to 127.
	 */
	public static final byte X70 = 0x70;
	
	public static final byte X71 = 0x71;
	
	public static final byte X72 = 0x72;
	
	public static final byte X73 = 0x73;
	
	public static final byte X74 = 0x74;
	
	public static final byte X75 = 0x75;
	
	public static final byte X76 = 0x76;	
	
	public static final byte X77 = 0x77;
	
	public static final byte X78 = 0x78;
	
	public static final byte X79 = 0x79;
	
	public static final byte X7A = 0x7a;
	
	public static final byte X7B = 0x7b;
	
	public static final byte X7C = 0x7c;

	public static final byte X7D = 0x7d;
	
	public static final byte X7E = 0x7e;
	
	/**
	 * 0x7f is 127, Byte.MAX_VALUE, so every key here is non-negative and fits a byte without a
	 * cast.
	 */
	public static final byte X7F = 0x7f;
	
}
