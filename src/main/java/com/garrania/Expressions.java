package com.garrania;

/**
 * The 108 chat faces. Face i has the drawable R.drawable.f<i> (three digits), the code "f<i>" that
 * stands for it inside edited and displayed text (expressionImgNames_fChinese), and the bracketed
 * name sent in messages (expressionImgNames_chinese). The picker has four pages (faces 0-23, 24-47,
 * 48-71, 72-107); a page's expressionImgNames* wrap the code in brackets, e.g. "[f000]".
 */
public class Expressions {

	public static int[] expressionImgs = new int[] {
			R.drawable.f000, R.drawable.f001, R.drawable.f002, R.drawable.f003, R.drawable.f004, R.drawable.f005,
			R.drawable.f006, R.drawable.f007, R.drawable.f008, R.drawable.f009, R.drawable.f010, R.drawable.f011,
			R.drawable.f012, R.drawable.f013, R.drawable.f014, R.drawable.f015, R.drawable.f016, R.drawable.f017,
			R.drawable.f018, R.drawable.f019, R.drawable.f020, R.drawable.f021, R.drawable.f022, R.drawable.f023 };

	public static String[] expressionImgNames = new String[] {
			"[f000]", "[f001]", "[f002]", "[f003]", "[f004]", "[f005]",
			"[f006]", "[f007]", "[f008]", "[f009]", "[f010]", "[f011]",
			"[f012]", "[f013]", "[f014]", "[f015]", "[f016]", "[f017]",
			"[f018]", "[f019]", "[f020]", "[f021]", "[f022]", "[f023]" };

	public static int[] expressionImgs1 = new int[] {
			R.drawable.f024, R.drawable.f025, R.drawable.f026, R.drawable.f027, R.drawable.f028, R.drawable.f029,
			R.drawable.f030, R.drawable.f031, R.drawable.f032, R.drawable.f033, R.drawable.f034, R.drawable.f035,
			R.drawable.f036, R.drawable.f037, R.drawable.f038, R.drawable.f039, R.drawable.f040, R.drawable.f041,
			R.drawable.f042, R.drawable.f043, R.drawable.f044, R.drawable.f045, R.drawable.f046, R.drawable.f047 };

	public static String[] expressionImgNames1 = new String[] {
			"[f024]", "[f025]", "[f026]", "[f027]", "[f028]", "[f029]",
			"[f030]", "[f031]", "[f032]", "[f033]", "[f034]", "[f035]",
			"[f036]", "[f037]", "[f038]", "[f039]", "[f040]", "[f041]",
			"[f042]", "[f043]", "[f044]", "[f045]", "[f046]", "[f047]" };

	public static int[] expressionImgs2 = new int[] {
			R.drawable.f048, R.drawable.f049, R.drawable.f050, R.drawable.f051, R.drawable.f052, R.drawable.f053,
			R.drawable.f054, R.drawable.f055, R.drawable.f056, R.drawable.f057, R.drawable.f058, R.drawable.f059,
			R.drawable.f060, R.drawable.f061, R.drawable.f062, R.drawable.f063, R.drawable.f064, R.drawable.f065,
			R.drawable.f066, R.drawable.f067, R.drawable.f068, R.drawable.f069, R.drawable.f070, R.drawable.f071 };

	public static String[] expressionImgNames2 = new String[] {
			"[f048]", "[f049]", "[f050]", "[f051]", "[f052]", "[f053]",
			"[f054]", "[f055]", "[f056]", "[f057]", "[f058]", "[f059]",
			"[f060]", "[f061]", "[f062]", "[f063]", "[f064]", "[f065]",
			"[f066]", "[f067]", "[f068]", "[f069]", "[f070]", "[f071]" };

	public static int[] expressionImgs3 = new int[] {
			R.drawable.f072, R.drawable.f073, R.drawable.f074, R.drawable.f075, R.drawable.f076, R.drawable.f077,
			R.drawable.f078, R.drawable.f079, R.drawable.f080, R.drawable.f081, R.drawable.f082, R.drawable.f083,
			R.drawable.f084, R.drawable.f085, R.drawable.f086, R.drawable.f087, R.drawable.f088, R.drawable.f089,
			R.drawable.f090, R.drawable.f091, R.drawable.f092, R.drawable.f093, R.drawable.f094, R.drawable.f095,
			R.drawable.f096, R.drawable.f097, R.drawable.f098, R.drawable.f099, R.drawable.f100, R.drawable.f101,
			R.drawable.f102, R.drawable.f103, R.drawable.f104, R.drawable.f105, R.drawable.f106, R.drawable.f107 };

	public static String[] expressionImgNames3 = new String[] {
			"[f072]", "[f073]", "[f074]", "[f075]", "[f076]", "[f077]",
			"[f078]", "[f079]", "[f080]", "[f081]", "[f082]", "[f083]",
			"[f084]", "[f085]", "[f086]", "[f087]", "[f088]", "[f089]",
			"[f090]", "[f091]", "[f092]", "[f093]", "[f094]", "[f095]",
			"[f096]", "[f097]", "[f098]", "[f099]", "[f100]", "[f101]",
			"[f102]", "[f103]", "[f104]", "[f105]", "[f106]", "[f107]" };

	public static String[] expressionImgNames_chinese = new String[] {
			"[smile]", "[grimace]", "[drool]", "[scowl]", "[cool]", "[sob]",
			"[shy]", "[silent]", "[sleep]", "[cry]", "[awkward]", "[angry]",
			"[tongue]", "[grin]", "[surprise]", "[sad]", "[proud]", "[sweat]",
			"[frown]", "[scream]", "[puke]", "[chuckle]", "[blush]", "[sigh]",
			"[snub]", "[yawn]", "[hungry]", "[drowsy]", "[panic]", "[nervous]",
			"[laugh]", "[loafer]", "[strive]", "[curse]", "[doubt]", "[shush]",
			"[dizzy]", "[tormented]", "[skull]", "[knock]", "[bye]", "[wipe]",
			"[nosepick]", "[clap]", "[embarrass]", "[trick]", "[leftsnort]", "[rightsnort]",
			"[yawning]", "[pooh]", "[wronged]", "[tearful]", "[sly]", "[kiss]",
			"[fright]", "[pitiful]", "[cleaver]", "[watermelon]", "[beer]", "[basketball]",
			"[pingpong]", "[coffee]", "[rice]", "[pig]", "[rose]", "[wilt]",
			"[lips]", "[heart]", "[broken]", "[cake]", "[lightning]", "[bomb]",
			"[dagger]", "[soccer]", "[ladybug]", "[poop]", "[moon]", "[sun]",
			"[gift]", "[hug]", "[thumbsup]", "[thumbsdown]", "[shake]", "[victory]",
			"[salute]", "[fist]", "[pinky]", "[love]", "[no]", "[ok]",
			"[lovers]", "[jump]", "[shiver]", "[mad]", "[spin]", "[kowtow]",
			"[turn]", "[wave]", "[hooray]", "[hoop]", "[kisses]", "[lefttaichi]",
			"[righttaichi]", "[candle]", "[lantern]", "[firecracker]", "[star]", "[cloud]" };

	public static String[] expressionImgNames_fChinese = new String[] {
			"f000", "f001", "f002", "f003", "f004", "f005", "f006", "f007", "f008",
			"f009", "f010", "f011", "f012", "f013", "f014", "f015", "f016", "f017",
			"f018", "f019", "f020", "f021", "f022", "f023", "f024", "f025", "f026",
			"f027", "f028", "f029", "f030", "f031", "f032", "f033", "f034", "f035",
			"f036", "f037", "f038", "f039", "f040", "f041", "f042", "f043", "f044",
			"f045", "f046", "f047", "f048", "f049", "f050", "f051", "f052", "f053",
			"f054", "f055", "f056", "f057", "f058", "f059", "f060", "f061", "f062",
			"f063", "f064", "f065", "f066", "f067", "f068", "f069", "f070", "f071",
			"f072", "f073", "f074", "f075", "f076", "f077", "f078", "f079", "f080",
			"f081", "f082", "f083", "f084", "f085", "f086", "f087", "f088", "f089",
			"f090", "f091", "f092", "f093", "f094", "f095", "f096", "f097", "f098",
			"f099", "f100", "f101", "f102", "f103", "f104", "f105", "f106", "f107" };
}
