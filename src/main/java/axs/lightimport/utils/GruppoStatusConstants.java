/*
 * Holds fixed label texts for groups (GR_ constants) and statuses (ST_ constants), each a public
 * static String. The GRUPPI and STATUS arrays list every one of them in declaration order.
 */
package axs.lightimport.utils;

public class GruppoStatusConstants {
	
	/**
	 * These fields are not final, so any code may reassign them. Each value is exact text,
	 * including spaces, periods and apostrophes, and changing a spelling changes it for every
	 * reader. A new group must be added both here and to GRUPPI.
	 */
	public static String GR_AGGREGATO="Aggregato";
	public static String GR_ASPETTATIVA_ESTERO="Aspettativa per estero";
	public static String GR_COMANDO_A="Comando a";
	public static String GR_COMANDO_DA_IT="Comando da Italia";
	public static String GR_COMANDO_DA_ASP_ESTERO="Comando da in Aspettativa Estero";
	public static String GR_DIP_STANDARD="Dipendente Standard";
	public static String GR_DISTACCATO_PER_ESTERO="Distaccato per Estero";
	public static String GR_ESTERO_S_ESTERO="Estero su Estero";
	public static String GR_ESTERO_SU_ITALIA="Estero su Italia";
	public static String GR_INSEGNANTE="Insegnante";
	public static String GR_LOCALE_UFF_RAPP="Locale presso Ufficio Rappresentanza";
	public static String GR_TD_ITALIA_PER_ESTERO="TD Italia per Estero";
	public static String GR_INTERINALI="Interinali/Consulenti/Stagisti";
	public static String GR_PERS_MARITTIMO="Personale Marittimo";
	public static String GR_PERS_AFFITTO="Personale in affitto";
	public static String GR_COMANDO_A_TEMP="Comando a Temporaneo";
	public static String GR_COMANDO_DA_IT_TEMP="Comando da Italia Temporaneo";
	public static String GR_TRASFERTA="Trasferta";
	public static String GR_TRASFERTA_TEMP="Trasferta Temporanea";
	
	/**
	 * The array is filled from the field values current when the class initialises, so reassigning
	 * a GR_ field later does not change the element already stored here. It holds 19 entries, one
	 * for each GR_ constant.
	 */
	public static String[] GRUPPI = {GR_AGGREGATO,
										GR_ASPETTATIVA_ESTERO,
										GR_COMANDO_A,
										GR_COMANDO_DA_IT,
										GR_COMANDO_DA_ASP_ESTERO,
										GR_DIP_STANDARD,
										GR_DISTACCATO_PER_ESTERO,
										GR_ESTERO_S_ESTERO,
										GR_ESTERO_SU_ITALIA,
										GR_INSEGNANTE,
										GR_LOCALE_UFF_RAPP,
										GR_TD_ITALIA_PER_ESTERO,
										GR_INTERINALI,
										GR_PERS_MARITTIMO,
										GR_PERS_AFFITTO,
										GR_COMANDO_A_TEMP,
										GR_COMANDO_DA_IT_TEMP,
										GR_TRASFERTA,
										GR_TRASFERTA_TEMP};
	
	/**
	 * Each status text is also an element of STATUS below, so a new status must be added in both
	 * places.
	 */
	public static String ST_INFORZA = "In Forza";
	public static String ST_TERM_ASSIGN = "Terminate Assignment";
	public static String ST_FINE = "Fine";
	public static String ST_ASP_NORETR = "Aspett. No Retr";
	public static String ST_CARICHE_PUBBL = "Cariche Pubbl.";
	public static String ST_DIST_SINDACALE = "Dist. sindacale";
	public static String ST_LAV_ESTERO = "Lav all'estero";
	public static String ST_INCIG_ORD = "In CIG Ord.";
	public static String ST_INCIG_STRAORD = "In CIG Straord.";
	public static String ST_CONTR_TERMINE = "Contr. Termine";
	public static String ST_LUNGA_MALATT = "Lunga Malattia";
	public static String ST_SERV_MIL_MFIGL = "Serv.mil/M.Figl";
	public static String ST_MAT_OBBL = "Maternita' Obb.";
	public static String ST_MAT_FAC = "Maternita' Fac.";
	public static String ST_ND = "Non definita";
	
	
	/**
	 * Holds 15 entries, one for each ST_ constant, with ST_ND last. The array itself can be
	 * changed and is shared by every caller.
	 */
	public static String[] STATUS =  {ST_INFORZA,
										ST_TERM_ASSIGN,
										ST_FINE,
										ST_ASP_NORETR,
										ST_CARICHE_PUBBL,
										ST_DIST_SINDACALE,
										ST_LAV_ESTERO,
										ST_INCIG_ORD,
										ST_INCIG_STRAORD,
										ST_CONTR_TERMINE,
										ST_LUNGA_MALATT,
										ST_SERV_MIL_MFIGL,
										ST_MAT_OBBL,
										ST_MAT_FAC,
										ST_ND};

}
