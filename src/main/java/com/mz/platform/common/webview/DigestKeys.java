/*
 * Holds two groups of public static String values read by other classes: eighty 32-character
 * hexadecimal digest keys named digestKey1 to digestKey80, and ten content codes whose values
 * equal their field names. None of the fields is final, so any class can reassign one at run time
 * and every later reader sees the new value. The class has no methods and no state beyond these
 * fields.
 */
package com.mz.platform.common.webview;

/**
 * Every member is static, so the fields are reached as DigestKeys.name without an instance.
 */
public class DigestKeys {
	/**
	 * Each digest key is a 32-character hex string. The blank lines group them in fives only for
	 * reading; nothing in the class ties a group together.
	 */
	public static String digestKey1 = "c531582ab4612b1d58ff980c5782bfc7";
	public static String digestKey2 = "ca3dca791c18983a470f49b6f2da488d";
	public static String digestKey3 = "60ce1c3293083650c7353b562587c966";
	public static String digestKey4 = "a1c3cf25cc098e32fa0d9653302442bf";
	public static String digestKey5 = "f3298d1962e41e20e8c049bb7c5ad625";

	/**
	 * The values are plain literals with no checking when the class loads. Each is a single shared
	 * static, so changing one here changes it for every reader.
	 */
	public static String digestKey6 = "f61febed625e52e85a90a51f37321481";
	public static String digestKey7 = "e1461c1686cd3fb7859be503b26b8d6c";
	public static String digestKey8 = "54ca38b9be9039f43614aee70563e88d";
	public static String digestKey9 = "fe7fee3453cf38988c1ac040e277c73c";
	public static String digestKey10 = "b54478c2cca4bf8d89cbcca9d7582798";

	public static String digestKey11 = "9b281070c4a33adc7b0636ec935c49fe";
	public static String digestKey12 = "e0327e674e30712b5bbd5434b05df0b5";
	public static String digestKey13 = "2aa60aad0f22a4e8b2773c06e2768701";
	public static String digestKey14 = "40a4878ddfa3c97f9414527a4d3f87df";
	public static String digestKey15 = "008b8f6556f036deec5418901b69fe42";

	public static String digestKey16 = "1ff3a70cd83971bf947079f0e08d3844";
	public static String digestKey17 = "3656f4c5f028484b0cf47540f25e4b9d";
	public static String digestKey18 = "21329a5d2f069ccb6cd9c0071f94a910";
	public static String digestKey19 = "9d5f9e8cc91cf059defbf9517027025e";
	public static String digestKey20 = "3fdcc452bf1d1b58a857f0356f92fb26";

	public static String digestKey21 = "b65d31f5ed436d7da0e1fbd1c271a2b0";
	public static String digestKey22 = "7d703f68a7974fb1d7947c6b68339220";
	public static String digestKey23 = "3ad463310db932e57fb2cbabf50ec03a";
	public static String digestKey24 = "97845f74ea606b0a285750dd2034e492";
	public static String digestKey25 = "64fa85de2e10c8d99cc26e963ddc92d3";

	public static String digestKey26 = "46c38d1dd48745721c107d14649ae1f3";
	public static String digestKey27 = "6dec6b1839d5f873b8a1e3c36bde0613";
	public static String digestKey28 = "91253b93d4b993cd2b86dd85e58a3239";
	public static String digestKey29 = "5d0a11fff17c78b081667198980dc017";
	public static String digestKey30 = "bd178754ea6357c57a4aeae7b4f06d0d";

	/**
	 * digestKey31 is the only key written in upper-case hex. A case-sensitive String.equals
	 * comparison would tell it apart from the same digits in lower case, so keep its case when
	 * copying it.
	 */
	public static String digestKey31 = "0D4F9E8FE1DADDF2975F317CB9439DA5";
	public static String digestKey32 = "e5fe79cfe89141b5aa9ca55450b00137";
	public static String digestKey33 = "01e0b095ae89cac3398ad362784edd15";
	public static String digestKey34 = "b0341953d9724175b972e4c727869d62";
	public static String digestKey35 = "dbc4e7ff6dbf265b3a4d3c9cf12d8bf2";

	public static String digestKey36 = "46a9a26f97592fbe66d4b3f2b1057a9f";
	public static String digestKey37 = "6dc1bc7a300876ae3abce5367b652a62";
	public static String digestKey38 = "d3622ea0ab5ffc3b58b104a5d36d6ea4";
	public static String digestKey39 = "148f9765f322a0d1bd478b6eeae3d684";
	public static String digestKey40 = "436b5f777fb00cea3c6788b63e9a42cc";

	public static String digestKey41 = "253380f338d1bf60b22d61a25ca4bce8";
	public static String digestKey42 = "d16b8aa350f49010736f3ed28e1521a5";
	public static String digestKey43 = "0abf9dc16c6d36fa35ae167992d227ef";
	public static String digestKey44 = "230bf15991ba4edb9017b36129f5c766";
	public static String digestKey45 = "fb0a9d0ae16d6f59bfc4291bf8c57062";

	public static String digestKey46 = "b2ebaba401c9b7d0060c9f34359bf077";
	public static String digestKey47 = "7510cd8ab9ddc9c2ad3115576d61fcb3";
	public static String digestKey48 = "34dc66b2b7fdfd4044f410ff31b615c0";
	public static String digestKey49 = "8971dea9df80b308ca34606f9e9bfa23";
	public static String digestKey50 = "8d4471482f03456a7ff387aa1a56ea4b";

	public static String digestKey51 = "1c7c98fb61a36bc098add11bbf220521";
	public static String digestKey52 = "2021fca61e3df88a32130eecf964b999";
	public static String digestKey53 = "1fe865f2a2a7cf21059d844bd16f4754";
	public static String digestKey54 = "4cd9847fcc96ea9961e42fb9123bcd26";
	public static String digestKey55 = "241119c03375473e8f9969b6af5c3546";

	public static String digestKey56 = "34c0f9753f828f78202512c70eed503f";
	public static String digestKey57 = "24547669387f37caffbcd086e2ff4733";
	public static String digestKey58 = "be41fae3f8c9c65d59990f1f9e954c00";
	public static String digestKey59 = "3ed178efb1aa89180338d2b29e08a0db";
	public static String digestKey60 = "2f493aad6ab52bcc64d75db989d48483";

	public static String digestKey61 = "2531f3cf22e5677cf53524f33b43bc15";
	public static String digestKey62 = "0018da881a4be850a0195f1e4ded6677";
	public static String digestKey63 = "99b165c7b17cd85060cd5a30db81a471";
	public static String digestKey64 = "8c5fbcb8278a647a869ea6190f71e8ae";
	public static String digestKey65 = "c0f4ef702af04bc48b9602cb57f6cfb1";

	public static String digestKey66 = "93d0fffa4a9e270d6d9ba5526db957d1";
	public static String digestKey67 = "c2ddde81d52a4263258c7f492e0b607e";
	public static String digestKey68 = "394025a12ba3e3b9750eecf400918c99";
	public static String digestKey69 = "7bdb458edd013548b6989880d09f02a1";
	public static String digestKey70 = "33552cd65491e9b829835df5fb8eba75";

	public static String digestKey71 = "092687cde27b8ca1acbe75bf2018cd0d";
	public static String digestKey72 = "45ceba52b44e30c84d9a88e827235558";
	public static String digestKey73 = "93782e4c64fbd88978d29fe34bccf37e";
	public static String digestKey74 = "fed8914355343d4b6ba42111f8f814e3";
	public static String digestKey75 = "507c1f7b8f649838e1db072ce416a88c";

	public static String digestKey76 = "f10a3ea341b1606d79701ed6569c0d46";
	public static String digestKey77 = "6eae401a9424bdf165f4cabb18027c94";
	public static String digestKey78 = "1b646b75d1b244a764a67894ccc546cc";
	public static String digestKey79 = "4a5fe9f538b406cd5c27fe12870a47cf";
	/**
	 * The numbering runs without gaps from 1 to 80.
	 */
	public static String digestKey80 = "b07528f6075c4a0dad81316f72b6f063";

	// Content codes the screens ask for by name; the server knows each by this code.
	public static String AREA_ILLUSTRATION = "AREA_ILLUSTRATION";
	/**
	 * Each upper-case code holds a string identical to its field name, so the field and its value
	 * read the same in text.
	 */
	public static String BECOME_MAKER = "BECOME_MAKER";
	public static String BLESS_RED_PACKET_HELP = "BLESS_RED_PACKET_HELP";
	public static String COMMON_QUESTION = "COMMON_QUESTION";
	public static String FEEDBACK_QQ = "FEEDBACK_QQ";
	public static String MY_SILVER_DESC = "MY_SILVER_DESC";
	public static String PLATFORM_DYNAMIC = "PLATFORM_DYNAMIC";
	/**
	 * The last three codes use camelCase names, and their values keep that same camelCase
	 * spelling, unlike the upper-case codes above.
	 */
	public static String circleMessageKey = "circleMessageKey";
	public static String nameAuthDesc = "nameAuthDesc";
	public static String userPrivilegeBannerKey = "userPrivilegeBannerKey";
}
