/*
 * Fetches mobile top-up operator lists and value tables through the Scope object and turns the raw
 * bytes it leaves in a shared Buffer into inner-class records. Each public method asks scope to
 * fill buffDordero; a nonzero return is copied into the record's count field and returned with no
 * array attached, while a zero return makes the method read the buffer from its start as a
 * fixed-width layout. Any exception during parsing is swallowed, so callers get whatever fields
 * were filled before it.
 */
package com.dordero.scope;

import java.io.ByteArrayInputStream;



public class StRecCel
{

  /**
   * Filled by each scope call and parsed right after it in the same method, so all methods of one
   * instance share and overwrite this buffer; only its bArray is read here.
   */
  private Buffer buffDordero = new Buffer();
  private Scope scope = null;
	
  /**
   * recuperaValoresRecCel tests its argument against the operator constants, so the shared numbers
   * 3 and 4 are what select its extra range sections.
   */
  public final static byte REC_CEL_VALORES_MODELO_1 = 1;
  public final static byte REC_CEL_VALORES_MODELO_2 = 2;
  public final static byte REC_CEL_VALORES_MODELO_3 = 3;
  public final static byte REC_CEL_VALORES_MODELO_4 = 4;
  public final static byte REC_CEL_VALORES_MODELO_5 = 5;

  public final static byte REC_CEL_OPERADORAS_MODELO_1 = 1;
  public final static byte REC_CEL_OPERADORAS_MODELO_2 = 2;
  public final static byte REC_CEL_OPERADORAS_MODELO_3 = 3;
  public final static byte REC_CEL_OPERADORAS_MODELO_4 = 4;

  public final static byte MAX_OPERADORAS_CELULAR_BANRISUL 	= 12;
  public final static byte MAX_VALORES_CELULAR_BANRISUL		= 6;

  public final static byte TIPO_OPERADORAS_CELULAR_BANRISUL = 65;
  public final static byte TIPO_VALORES_CELULAR_BANRISUL 	= 66;  
 	
  public StRecCel(Scope scope)
  {
    this.scope = scope;
  }

	  /**
	   * Reads exactly tam bytes whatever their content, so the stream always advances by the full
	   * field width; zero bytes are dropped rather than ending the text, and each other byte
	   * becomes the char with the same code. Example: 'A', 0, 'B', 0 with tam 4 give "AB".
	   */
	  private String CopiarByteParaString(ByteArrayInputStream rec, int tam)
	  {
	     int i = 0;
	     int b = 0;
	     StringBuffer tmp = null;
	     String tmp2 = null;

	     tmp = new StringBuffer();

	     for(i = 0; i < tam; i++)
	     {
	        b = rec.read();

	        if (b != 0)
	        {
	           tmp.append((char)b);
	        }
	     }

	     tmp2 = tmp.toString();
	     return tmp2;
	  }

	  /**
	   * Parses a fixed-width decimal field, so "012" gives 12; a field that is empty after
	   * dropping zero bytes or holds a non-digit other than a leading sign makes parseInt throw
	   * NumberFormatException, which the callers' catch blocks absorb.
	   */
	  private Integer CopiarByteParaInteger(ByteArrayInputStream rec, int tam)
	  {
	     String tmp = null;
	     Integer ret = null;
    	
	     tmp = CopiarByteParaString(rec, tam);
	     ret = Integer.parseInt(tmp);
    	
	     return ret;
	  }

  public class stREC_CEL_ID_OPERADORA
	{
		public int CodOperCel;
		public String	NomeOperCel;
	}

	public class stREC_CEL_OPERADORAS
	{
		public int NumOperCel;
		public stREC_CEL_ID_OPERADORA OperCel[];
	}

	public class stREC_CEL_ID_OPERADORA_BANRISUL
	{
		public stREC_CEL_OPERADORAS_ONLINE_HEADER Header;
		public int QtdOperadoras;
		public stREC_CEL_OPERADORAS_CEL_BANRISUL Operadora[];

		/**
		 * Header is allocated here so parsing can assign its fields directly and callers never
		 * find it null.
		 */
		public stREC_CEL_ID_OPERADORA_BANRISUL()
		{
			Header = new stREC_CEL_OPERADORAS_ONLINE_HEADER();
		}
	}

	public class stREC_CEL_OPERADORAS_CEL_BANRISUL
	{
		public String Codigo;
		public String Nome;
	}

	public class stREC_CEL_OPERADORAS_ONLINE_HEADER
	{
		public char Tipo;
		public int CodRede;
		public int CodBandeira;
	}

  public class stREC_CEL_VALOR
	{
		public String	Valor;
		public String	Bonus;
		public String	Custo;
	}

  public class stREC_CEL_FAIXA_VALORES
	{
		public String	ValorMin;
		public String	ValorMax;
	}

	public class stREC_CEL_FAIXA_VALORES_2
	{
		public String ValorMin;
		public String ValorMax;
		public String Bonus;
		public String Custo;

		public stREC_CEL_FAIXA_VALORES_2(String ValorMin, String ValorMax, String Bonus, String Custo)
		{
			this.ValorMin = ValorMin;
			this.ValorMax = ValorMax;
			this.Bonus = Bonus;
			this.Custo = Custo;
		}
	}

	/**
	 * TabFaixaValores is filled only for model 3 and TabFaixaValoresModelo2 only for model 4; the
	 * other stays null.
	 */
	public class stREC_CEL_VALORES
	{
		public char TipoValor;
		public int	Totvalor;
		public int	TotFaixaValores;
		public String	ValorMinimo;
		public String	ValorMaximo;
		public String	MsgPromocional;
		public stREC_CEL_VALOR	TabValores[];
		public stREC_CEL_FAIXA_VALORES	TabFaixaValores[];
		public stREC_CEL_FAIXA_VALORES_2 TabFaixaValoresModelo2[];

		public stREC_CEL_VALORES()
		{
		}
	}

	public class stREC_CEL_VALORES_CELULAR_BANRISUL
	{
		public stREC_CEL_OPERADORAS_ONLINE_HEADER Header;
		public boolean PermiteValorVariavel;
		public String ValorVariavelMin;
		public String ValorVariavelMax;
		public int QtdValores;
		public stREC_CEL_VALOR_CELULAR_BANRISUL TabValores[];

		public stREC_CEL_VALORES_CELULAR_BANRISUL()
		{
			Header = new stREC_CEL_OPERADORAS_ONLINE_HEADER();
		}
	}

	public class stREC_CEL_VALOR_CELULAR_BANRISUL
	{
		public String ValorRecarga;
		public String Bonus;
		public String Informacao;
	}

	/**
	 * Accepts operator models 1 to 3 only. After a zero scope return the buffer holds a two-byte
	 * little-endian count, then per operator a one-byte code (two bytes, low first, in model 3)
	 * and a 21-byte name.
	 */
	public stREC_CEL_OPERADORAS recuperaOperadorasRecCel(byte StModelo){
		int OperUtil = 0;
		
		stREC_CEL_OPERADORAS OperCel = new stREC_CEL_OPERADORAS();

		if (StModelo != REC_CEL_OPERADORAS_MODELO_1 && StModelo != REC_CEL_OPERADORAS_MODELO_2 &&
		   StModelo != REC_CEL_OPERADORAS_MODELO_3)
		{
			OperCel.NumOperCel = 0;
			return OperCel;
		}

		// A nonzero result goes back in NumOperCel with OperCel null, so callers must check
		// OperCel before treating the count as a list size.
		OperUtil = scope.recuperaOperadorasRecCel(StModelo, buffDordero);
    
		if (OperUtil != 0)
		{
			OperCel.NumOperCel = OperUtil;
			return OperCel;
		}

		String tmp = null;
		ByteArrayInputStream rec = null;
		int byteLido = 0;

		rec = new ByteArrayInputStream(buffDordero.bArray);
		try
		{
			// Low byte first: 0x03, 0x00 give 3 operators, and 0x2C, 0x01 give 44 + 256 = 300.
			byteLido = rec.read();
			byteLido |= (rec.read() << 8);
			OperCel.NumOperCel = byteLido;
			OperCel.OperCel = new stREC_CEL_ID_OPERADORA[OperCel.NumOperCel];

			for(int i = 0; i < OperCel.NumOperCel; i++)
			{
				OperCel.OperCel[i] = new stREC_CEL_ID_OPERADORA();
								
				OperCel.OperCel[i].CodOperCel = rec.read();
				
				// Model 3 codes take a second byte as the high part: 0x10, 0x01 give 16 + 256 =
				// 272.
				if(StModelo == REC_CEL_OPERADORAS_MODELO_3)
					OperCel.OperCel[i].CodOperCel += (rec.read() << 8);
				
				// The name is always 21 bytes wide, so each entry takes 22 bytes in models 1 and 2
				// and 23 in model 3.
				tmp = CopiarByteParaString(rec, 21);
				OperCel.OperCel[i].NomeOperCel= tmp;
			}
		}
		catch(Exception e)
		{}

		// After a parse failure the count and any entries already built are returned; later slots
		// of OperCel stay null.
		return OperCel;
	}

	/**
	 * Same model check, result convention and byte layout as recuperaOperadorasRecCel; only the
	 * scope call that fills the buffer differs.
	 */
	public stREC_CEL_OPERADORAS recuperaOperadorasRecCelOffTEF(byte StModelo){
		int OperUtil = 0;
		
		stREC_CEL_OPERADORAS OperCel = new stREC_CEL_OPERADORAS();

		if (StModelo != REC_CEL_OPERADORAS_MODELO_1 && StModelo != REC_CEL_OPERADORAS_MODELO_2 &&
		   StModelo != REC_CEL_OPERADORAS_MODELO_3)
		{
			OperCel.NumOperCel = 0;
			return OperCel;
		}

		OperUtil = scope.obtemOperadorasRecCelOffTEF(StModelo, buffDordero);
    
		if (OperUtil != 0)
		{
			OperCel.NumOperCel = OperUtil;
			return OperCel;
		}

		String tmp = null;
		ByteArrayInputStream rec = null;
		int byteLido = 0;

		rec = new ByteArrayInputStream(buffDordero.bArray);
		try
		{
			byteLido = rec.read();
			byteLido |= (rec.read() << 8);
			OperCel.NumOperCel = byteLido;
			OperCel.OperCel = new stREC_CEL_ID_OPERADORA[OperCel.NumOperCel];

			for(int i = 0; i < OperCel.NumOperCel; i++)
			{
				OperCel.OperCel[i] = new stREC_CEL_ID_OPERADORA();
								
				OperCel.OperCel[i].CodOperCel = rec.read();
				
				if(StModelo == REC_CEL_OPERADORAS_MODELO_3)
					OperCel.OperCel[i].CodOperCel += (rec.read() << 8);
				
				tmp = CopiarByteParaString(rec, 21);
				OperCel.OperCel[i].NomeOperCel= tmp;
			}
		}
		catch(Exception e)
		{}

		return OperCel;
	}
	
	/**
	 * Accepts operator model 4 only and reads text fields: a one-byte Tipo, 3-digit CodRede,
	 * 3-digit CodBandeira, a 2-digit count, then per operator an 11-byte Codigo and a 38-byte
	 * Nome.
	 */
	public stREC_CEL_ID_OPERADORA_BANRISUL recuperaOperadorasRecCelOnline (byte StModelo){

		if (StModelo != REC_CEL_OPERADORAS_MODELO_4){
			stREC_CEL_ID_OPERADORA_BANRISUL id =  new stREC_CEL_ID_OPERADORA_BANRISUL();
			id.QtdOperadoras = 0;
			return id;
		}
		
		int resp = scope.recuperaOperadorasRecCel(StModelo, buffDordero);
    
		// A nonzero scope return goes back in QtdOperadoras with Operadora left null.
		if (resp != 0) {
			stREC_CEL_ID_OPERADORA_BANRISUL id =  new stREC_CEL_ID_OPERADORA_BANRISUL();
			id.QtdOperadoras = resp;
			return id;
		}

		ByteArrayInputStream rec = new ByteArrayInputStream(buffDordero.bArray);
		stREC_CEL_ID_OPERADORA_BANRISUL id = new stREC_CEL_ID_OPERADORA_BANRISUL();

		try
		{
			id.Header.Tipo = (char)rec.read();
			id.Header.CodRede = CopiarByteParaInteger(rec, 3).intValue();
			id.Header.CodBandeira = CopiarByteParaInteger(rec, 3).intValue();
			// The count sits at offset 1 + 3 + 3 = 7, so entries start at 9; "05" gives 5 entries
			// of 49 bytes each.
			id.QtdOperadoras = CopiarByteParaInteger(rec, 2).intValue();
				
			id.Operadora = new stREC_CEL_OPERADORAS_CEL_BANRISUL[id.QtdOperadoras];

			for (int i = 0; i < id. QtdOperadoras; i++)
			{
				id.Operadora[i] = new stREC_CEL_OPERADORAS_CEL_BANRISUL();
				id.Operadora[i].Codigo = CopiarByteParaString(rec, 11);				
				id.Operadora[i].Nome = CopiarByteParaString(rec, 38);
			}
		}
		catch (Exception e)
		{}

		return id;
	}	
	
	
	/**
	 * No model check comes before the scope call. Layout: a TipoValor byte, 12-byte minimum and
	 * maximum, a one-byte count, entries of three 12-byte fields, padding to a 360-byte table, a
	 * 41-byte message, then per model optional range entries.
	 */
	public stREC_CEL_VALORES recuperaValoresRecCel(byte StModelo)
	{
		int	ValUtil = 0;
		ByteArrayInputStream rec = null;

		stREC_CEL_VALORES	ValCel = new stREC_CEL_VALORES();

		ValUtil = scope.recuperaValoresRecCel(StModelo, buffDordero);
		// A nonzero result is returned in Totvalor with TabValores null.
		if (ValUtil != 0)
		{
			ValCel.Totvalor = ValUtil;
			return ValCel;
		}

		rec = new ByteArrayInputStream(buffDordero.bArray);
		try
		{
			int modelo1Div = 0;
			ValCel.TipoValor = (char)rec.read();

			ValCel.ValorMinimo = CopiarByteParaString(rec, 12);
			ValCel.ValorMaximo = CopiarByteParaString(rec, 12);

			ValCel.Totvalor = rec.read();
			ValCel.TabValores = new stREC_CEL_VALOR[ValCel.Totvalor];
			for(int i = 0; i < ValCel.TabValores.length; i++)
			{
				ValCel.TabValores[i] = new stREC_CEL_VALOR();
				ValCel.TabValores[i].Valor = CopiarByteParaString(rec, 12);	
				ValCel.TabValores[i].Bonus = CopiarByteParaString(rec, 12);	
				ValCel.TabValores[i].Custo = CopiarByteParaString(rec, 12);	
			}

			// The entry table always spans 360 bytes, room for 10 entries of 36; with Totvalor 4,
			// 144 bytes are read and 216 skipped, so the message starts at offset 1 + 24 + 1 + 360
			// = 386. A count above 10 makes the amount negative, which ByteArrayInputStream.skip
			// treats as zero.
			modelo1Div =  360 - (ValCel.Totvalor * 36);
			rec.skip(modelo1Div);
	    
			ValCel.MsgPromocional = CopiarByteParaString(rec, 41);	

			// Model 3 adds a count byte and 24-byte min/max pairs, model 4 a count byte and
			// 48-byte entries with bonus and cost; other models stop after the message.
			if(StModelo == REC_CEL_OPERADORAS_MODELO_3)
			{
				ValCel.TotFaixaValores = rec.read();
				ValCel.TabFaixaValores = new stREC_CEL_FAIXA_VALORES[ValCel.TotFaixaValores];
				for(int i = 0; i < ValCel.TabFaixaValores.length; i++)
				{
					ValCel.TabFaixaValores[i] =	new stREC_CEL_FAIXA_VALORES();
					ValCel.TabFaixaValores[i].ValorMin = CopiarByteParaString(rec, 12);	
					ValCel.TabFaixaValores[i].ValorMax = CopiarByteParaString(rec, 12);	
				}
			}
			else if (StModelo == REC_CEL_OPERADORAS_MODELO_4)
			{
				ValCel.TotFaixaValores = rec.read();
				ValCel.TabFaixaValoresModelo2 = new stREC_CEL_FAIXA_VALORES_2[ValCel.TotFaixaValores];

				for (int i = 0; i < ValCel.TabFaixaValoresModelo2.length; i++)
				{

					String ValorMin  = CopiarByteParaString(rec, 12);	
					String ValorMax = CopiarByteParaString(rec, 12);
					String Bonus = CopiarByteParaString(rec, 12);	
					String Custo = CopiarByteParaString(rec, 12);
					ValCel.TabFaixaValoresModelo2[i] = new stREC_CEL_FAIXA_VALORES_2(ValorMin, ValorMax, Bonus, Custo);
				}
			}
		}
		catch(Exception e)
		{}

		return ValCel;
	}
	
	/**
	 * Parsed exactly as recuperaValoresRecCel; codRecarga and codOperadora only go to the scope
	 * call that fills the buffer.
	 */
	public stREC_CEL_VALORES recuperaValoresRecCelOffTEF (byte StModelo, String codRecarga, String codOperadora)
	{
		int	ValUtil = 0;
		ByteArrayInputStream rec = null;

		stREC_CEL_VALORES	ValCel = new stREC_CEL_VALORES();

		ValUtil = scope.recuperaValoresRecCelOffTEF(StModelo, buffDordero, codRecarga, codOperadora);
		if (ValUtil != 0)
		{
			ValCel.Totvalor = ValUtil;
			return ValCel;
		}

		rec = new ByteArrayInputStream(buffDordero.bArray);
		try
		{
			int modelo1Div = 0;
			ValCel.TipoValor = (char)rec.read();

			ValCel.ValorMinimo = CopiarByteParaString(rec, 12);
			ValCel.ValorMaximo = CopiarByteParaString(rec, 12);

			ValCel.Totvalor = rec.read();
			ValCel.TabValores = new stREC_CEL_VALOR[ValCel.Totvalor];
			for(int i = 0; i < ValCel.TabValores.length; i++)
			{
				ValCel.TabValores[i] = new stREC_CEL_VALOR();
				ValCel.TabValores[i].Valor = CopiarByteParaString(rec, 12);	
				ValCel.TabValores[i].Bonus = CopiarByteParaString(rec, 12);	
				ValCel.TabValores[i].Custo = CopiarByteParaString(rec, 12);						
			}

			modelo1Div =  360 - (ValCel.Totvalor * 36);
			rec.skip(modelo1Div);
	    
			ValCel.MsgPromocional = CopiarByteParaString(rec, 41);	

			if(StModelo == REC_CEL_OPERADORAS_MODELO_3)
			{
				ValCel.TotFaixaValores = rec.read();
				ValCel.TabFaixaValores = new stREC_CEL_FAIXA_VALORES[ValCel.TotFaixaValores];
				for(int i = 0; i < ValCel.TabFaixaValores.length; i++)
				{
					ValCel.TabFaixaValores[i] =	new stREC_CEL_FAIXA_VALORES();
					ValCel.TabFaixaValores[i].ValorMin = CopiarByteParaString(rec, 12);	
					ValCel.TabFaixaValores[i].ValorMax = CopiarByteParaString(rec, 12);	
				}
			}
			else if (StModelo == REC_CEL_OPERADORAS_MODELO_4)
			{
				ValCel.TotFaixaValores = rec.read();
				ValCel.TabFaixaValoresModelo2 = new stREC_CEL_FAIXA_VALORES_2[ValCel.TotFaixaValores];

				for (int i = 0; i < ValCel.TabFaixaValoresModelo2.length; i++)
				{

					String ValorMin  = CopiarByteParaString(rec, 12);	
					String ValorMax = CopiarByteParaString(rec, 12);
					String Bonus = CopiarByteParaString(rec, 12);	
					String Custo = CopiarByteParaString(rec, 12);
					ValCel.TabFaixaValoresModelo2[i] = new stREC_CEL_FAIXA_VALORES_2(ValorMin, ValorMax, Bonus, Custo);
				}
			}
		}
		catch(Exception e)
		{}

		return ValCel;
	}

/**
 * Accepts value model 5 only and reads text fields: Tipo, 3-digit CodRede, 3-digit CodBandeira, a
 * one-byte flag, 10-byte minimum and maximum, a 2-digit count, then three 10-byte fields per
 * value.
 */
public stREC_CEL_VALORES_CELULAR_BANRISUL recuperaValoresRecCelOnline(byte StModelo){

		if (StModelo != REC_CEL_VALORES_MODELO_5)
		{
			stREC_CEL_VALORES_CELULAR_BANRISUL cel = new stREC_CEL_VALORES_CELULAR_BANRISUL();
			cel.QtdValores = 0;
			return cel;
		}
		
		int ret = scope.recuperaValoresRecCel(StModelo, buffDordero);
    
		// A nonzero scope return goes back in QtdValores with TabValores null.
		if (ret != 0)
		{
			stREC_CEL_VALORES_CELULAR_BANRISUL cel = new stREC_CEL_VALORES_CELULAR_BANRISUL();
			cel.QtdValores = ret;
			return cel;
		}

		ByteArrayInputStream rec = new ByteArrayInputStream(buffDordero.bArray);
		stREC_CEL_VALORES_CELULAR_BANRISUL cel = new stREC_CEL_VALORES_CELULAR_BANRISUL();

		try
		{
			cel.Header.Tipo = (char)rec.read();
			cel.Header.CodRede = CopiarByteParaInteger(rec, 3).intValue();
			cel.Header.CodBandeira = CopiarByteParaInteger(rec, 3).intValue();
			// Only the character '1' sets PermiteValorVariavel; any other byte, including 0 or end
			// of stream, gives false.
			cel.PermiteValorVariavel = rec.read() == '1';
			cel.ValorVariavelMin = CopiarByteParaString(rec, 10);
			cel.ValorVariavelMax = CopiarByteParaString(rec, 10);
			// The count sits at offset 1 + 3 + 3 + 1 + 20 = 28 and each value then takes 30 bytes;
			// "12" gives 12 entries.
			cel.QtdValores = CopiarByteParaInteger(rec, 2).intValue();
			
			cel.TabValores = new stREC_CEL_VALOR_CELULAR_BANRISUL[cel.QtdValores];

			for(int i = 0; i < cel.TabValores.length; i++)
			{
				cel.TabValores[i] = new stREC_CEL_VALOR_CELULAR_BANRISUL();
				cel.TabValores[i].ValorRecarga = CopiarByteParaString(rec, 10);
				cel.TabValores[i].Bonus = CopiarByteParaString(rec, 10);	
				cel.TabValores[i].Informacao = CopiarByteParaString(rec, 10);	
			}			
		}
		catch (Exception e)
		{}

		return cel;
	}	
	

	
}
