package com.dordero.scope;

/**
 * Immutable-looking holder filled once from a fixed-layout transaction record of at least 216
 * bytes; a shorter buffer throws ArrayIndexOutOfBoundsException while parsing.
 */
public class ScopeDadosTransacao
{
	private String empresa;// 5
	private String filial;// 5
	private String pos;// 4
	private int codBandeira;// 4
	private int codRede;// 4
	private String codEstabelecimento;// 16
	private String nsu;// 7
	private String dataHoraEstab; // ddMMhhmmss // 11
	private String dataAdm; // MMyy // 5
	private String dataHoraGmt; // ddMMhhmmss // 11
	private String valor;// 13
	private String txServico;// 13
	private String valorSaque;// 13
	private String cartao;// 38
	private String dataVencCartao; // MMyy // 5
	private int numParcelas;// 3
	private String banco;// 4
	private String agencia;// 5
	private String numCheque;// 13
	private String codAutorizacao;// 11
	private String codResp;// 3
	private String nsuHost;// 13
	private int codGrupoServico;
	private int codServico;// 4
	private char statusMsg;
	private char situacaoMsg;
	private boolean digitado; // true: foi digitado
	
	/**
	 * Fields are read in record order at fixed offsets; each span width matches the size noted on
	 * its field. Numeric spans go through Integer.parseInt, so a span that is empty after trimming
	 * trailing zeros, or holds non-digits, throws NumberFormatException and no object is built.
	 */
	public ScopeDadosTransacao(byte buffer[])
	{
		//0 - 4 (5 BYTES1)
		setEmpresa(this.convert2String(buffer,0,5));
		
		//5 - 9 (5 BYTES1)
		setFilial(this.convert2String(buffer,5,5));
		
		//10 - 13 (4 BYTES1)
		setPos(this.convert2String(buffer,10,4));
		
		//14 - 17 (4 BYTES4)
		setCodBandeira(this.convert2String(buffer,14,4));
		
		//18 - 21 (4 BYTES4)
		setCodRede(this.convert2String(buffer,18,4));
		
		//22 - 37 (16 BYTES1)
		setCodEstabelecimento(this.convert2String(buffer,22,16));
		
		//38 - 44 (7 BYTES1)
		setNsu(this.convert2String(buffer,38,7));
		
		//45 - 55 (11 BYTES3) ddMMhhmmss
		setDataHoraEstab(this.convert2String(buffer,45,11));
		
		//56 - 60 (5 BYTES3) MMyy
		setDataAdm(this.convert2String(buffer,56,5));
		
		//61 - 71 (11 BYTES3) ddMMhhmmss
		setDataHoraGmt(this.convert2String(buffer,61,11));
		
		//72 - 84 (13 BYTES2)
		setValor(this.convert2String(buffer,72,13));
		
		//85 - 97 (13 BYTES2)
		setTxServico(this.convert2String(buffer,85,13));
		
		//98 - 110 (13 BYTES2)
		setValorSaque(this.convert2String(buffer,98,13));
		
		//111 - 148 (38 BYTES1)
		setCartao(this.convert2String(buffer,111,38));
		
		//149 - 153 (5 BYTES1) MMyy
		setDataVencCartao(this.convert2String(buffer,149,5));
		
		//154 - 156 (3 BYTES4)
		setNumParcelas(this.convert2String(buffer,154,3));
		
		//157 - 160 (4 BYTES1)
		setBanco(this.convert2String(buffer,157,4));
		
		//161 - 165 (5 BYTES1)
		setAgencia(this.convert2String(buffer,161,5));
		
		//166 - 178 (13 BYTES1)
		setNumCheque(this.convert2String(buffer,166,13));
		
		//179 - 189 (11 BYTES1)
		setCodAutorizacao(this.convert2String(buffer,179,11));
		
		//190 - 192 (3 BYTES1)
		setCodResp(this.convert2String(buffer,190,3));
		
		//193 - 205 (13 BYTES1)
		setNsuHost(this.convert2String(buffer,193,13));
		
		//206 - 208 (3 BYTES4)
		setCodGrupoServico(this.convert2String(buffer,206,3));
		
		//209 - 212 (4 BYTES4)
		setCodServico(this.convert2String(buffer,209,4));
		
		//213 1 BYTES1
		setStatusMsg((char)buffer[213]);
		
		//214 1 BYTES1
		setSituacaoMsg((char)buffer[214]);
		
		// Only the byte value 1 counts as true; the character '1' (value 49) or any other byte
		// gives false.
		setDigitado((buffer[215]==1));
	}	
	/**
	 * Drops trailing zero bytes from the span, so a 5-byte field "12" followed by three zero bytes
	 * yields "12". Zeros inside or before the text are kept. An all-zero span yields an empty
	 * string. Bytes are decoded with the platform default charset.
	 */
	private String convert2String(byte buffer[],int posInicial, int tam)
	{
		int i,length;
		i = posInicial + tam -1;
		length = tam;
		// Stops at posInicial so an all-zero span never reads before its own start.
		while ((i >= posInicial) && (buffer[i] == 0))
		{
			i--;
			length--;
		}
		return new String(buffer, posInicial, length);
	}
	/**
	 * @return Returns the digitado.
	 */
	public boolean isDigitado()
	{
		return digitado;
	}
	/**
	 * @param digitado The digitado to set.
	 */
	public void setDigitado(boolean digitado)
	{
		this.digitado = digitado;
	}
	/**
	 * @return Returns the agencia.
	 */
	public String getAgencia()
	{
		return agencia;
	}
	/**
	 * @param agencia The agencia to set.
	 */
	public void setAgencia(String agencia)
	{
		this.agencia = agencia;
	}
	/**
	 * @return Returns the banco.
	 */
	public String getBanco()
	{
		return banco;
	}
	/**
	 * @param banco The banco to set.
	 */
	public void setBanco(String banco)
	{
		this.banco = banco;
	}
	
	/**
	 * @return Returns the codBandeira.
	 */
	public int getCodBandeira()
	{
		return codBandeira;
	}
	/**
	 * @param codBandeira The codBandeira to set.
	 */
	public void setCodBandeira(int codBandeira)
	{
		this.codBandeira = codBandeira;
	}
	/**
	 * Used only by the constructor; parses the trimmed text span, so leading spaces or non-digits
	 * throw NumberFormatException.
	 */
	private void setCodBandeira(String codBandeira)
	{
		this.codBandeira = Integer.parseInt(codBandeira);
	}
	/**
	 * @return Returns the cartao.
	 */
	public String getCartao()
	{
		return cartao;
	}
	/**
	 * @param cartao The cartao to set.
	 */
	public void setCartao(String cartao)
	{
		this.cartao = cartao;
	}
	/**
	 * @return Returns the codAutorizacao.
	 */
	public String getCodAutorizacao()
	{
		return codAutorizacao;
	}
	/**
	 * @param codAutorizacao The codAutorizacao to set.
	 */
	public void setCodAutorizacao(String codAutorizacao)
	{
		this.codAutorizacao = codAutorizacao;
	}
	/**
	 * @return Returns the codEstabelecimento.
	 */
	public String getCodEstabelecimento()
	{
		return codEstabelecimento;
	}
	/**
	 * @param codEstabelecimento The codEstabelecimento to set.
	 */
	public void setCodEstabelecimento(String codEstabelecimento)
	{
		this.codEstabelecimento = codEstabelecimento;
	}
	/**
	 * @return Returns the codResp.
	 */
	public String getCodResp()
	{
		return codResp;
	}
	/**
	 * @param codResp The codResp to set.
	 */
	public void setCodResp(String codResp)
	{
		this.codResp = codResp;
	}
	/**
	 * @return Returns the codServico.
	 */
	public int getCodServico()
	{
		return codServico;
	}
	/**
	 * @param codServico The codServico to set.
	 */
	public void setCodServico(int codServico)
	{
		this.codServico = codServico;
	}
	private void setCodServico(String codServico)
	{
		this.codServico = Integer.parseInt(codServico);
	}
	/**
	 * @return Returns the dataAdm.
	 */
	public String getDataAdm()
	{
		return dataAdm;
	}
	/**
	 * @param dataAdm The dataAdm to set.
	 */
	public void setDataAdm(String dataAdm)
	{
		this.dataAdm = dataAdm;
	}
	/**
	 * @return Returns the dataHoraEstab.
	 */
	public String getDataHoraEstab()
	{
		return dataHoraEstab;
	}
	/**
	 * @param dataHoraEstab The dataHoraEstab to set.
	 */
	public void setDataHoraEstab(String dataHoraEstab)
	{
		this.dataHoraEstab = dataHoraEstab;
	}
	/**
	 * @return Returns the dataVencCartao.
	 */
	public String getDataVencCartao()
	{
		return dataVencCartao;
	}
	/**
	 * @param dataVencCartao The dataVencCartao to set.
	 */
	public void setDataVencCartao(String dataVencCartao)
	{
		this.dataVencCartao = dataVencCartao;
	}
	/**
	 * @return Returns the empresa.
	 */
	public String getEmpresa()
	{
		return empresa;
	}
	/**
	 * @param empresa The empresa to set.
	 */
	public void setEmpresa(String empresa)
	{
		this.empresa = empresa;
	}
	/**
	 * @return Returns the filial.
	 */
	public String getFilial()
	{
		return filial;
	}
	/**
	 * @param filial The filial to set.
	 */
	public void setFilial(String filial)
	{
		this.filial = filial;
	}
	/**
	 * @return Returns the nsu.
	 */
	public String getNsu()
	{
		return nsu;
	}
	/**
	 * @param nsu The nsu to set.
	 */
	public void setNsu(String nsu)
	{
		this.nsu = nsu;
	}
	/**
	 * @return Returns the nsuHost.
	 */
	public String getNsuHost()
	{
		return nsuHost;
	}
	/**
	 * @param nsuHost The nsuHost to set.
	 */
	public void setNsuHost(String nsuHost)
	{
		this.nsuHost = nsuHost;
	}
	/**
	 * @return Returns the numCheque.
	 */
	public String getNumCheque()
	{
		return numCheque;
	}
	/**
	 * @param numCheque The numCheque to set.
	 */
	public void setNumCheque(String numCheque)
	{
		this.numCheque = numCheque;
	}
	/**
	 * @return Returns the numParcelas.
	 */
	public int getNumParcelas()
	{
		return numParcelas;
	}
	/**
	 * @param numParcelas The numParcelas to set.
	 */
	public void setNumParcelas(int numParcelas)
	{
		this.numParcelas = numParcelas;
	}
	private void setNumParcelas(String numParcelas)
	{
		this.numParcelas = Integer.parseInt(numParcelas);
	}
	/**
	 * @return Returns the pos.
	 */
	public String getPos()
	{
		return pos;
	}
	/**
	 * @param pos The pos to set.
	 */
	public void setPos(String pos)
	{
		this.pos = pos;
	}
	/**
	 * @return Returns the codRede.
	 */
	public int getCodRede()
	{
		return codRede;
	}
	/**
	 * @param codRede The codRede to set.
	 */
	public void setCodRede(int codRede)
	{
		this.codRede = codRede;
	}
	
	private void setCodRede(String codRede)
	{
		this.codRede = Integer.parseInt(codRede);
	}
	/**
	 * @return Returns the txServico.
	 */
	public String getTxServico()
	{
		return txServico;
	}
	/**
	 * @param txServico The txServico to set.
	 */
	public void setTxServico(String txServico)
	{
		this.txServico = txServico;
	}
	/**
	 * @return Returns the valor.
	 */
	public String getValor()
	{
		return valor;
	}
	/**
	 * @param valor The valor to set.
	 */
	public void setValor(String valor)
	{
		this.valor = valor;
	}
	/**
	 * @return Returns the valorSaque.
	 */
	public String getValorSaque()
	{
		return valorSaque;
	}
	/**
	 * @param valorSaque The valorSaque to set.
	 */
	public void setValorSaque(String valorSaque)
	{
		this.valorSaque = valorSaque;
	}
	/**
	 * @return Returns the codGrupoServico.
	 */
	public int getCodGrupoServico()
	{
		return codGrupoServico;
	}
	/**
	 * @param codGrupoServico The codGrupoServico to set.
	 */
	public void setCodGrupoServico(int codGrupoServico)
	{
		this.codGrupoServico = codGrupoServico;
	}
	private void setCodGrupoServico(String codGrupoServico)
	{
		this.codGrupoServico = Integer.parseInt(codGrupoServico);
	}
	
	/**
	 * Needs at least 10 characters in dataHoraEstab or substring throws; "0312143005" becomes
	 * "03/12 14:30:05". The stored 11-byte span's last byte is not shown.
	 */
	public String getDataHoraEstabFormatada()
	{
		StringBuilder builder = new StringBuilder();
		
		builder.append(dataHoraEstab.substring(0, 2));
		builder.append('/');
		builder.append(dataHoraEstab.substring(2,4));
		
		builder.append(' ');
		builder.append(dataHoraEstab.substring(4, 6));
		builder.append(':');
		builder.append(dataHoraEstab.substring(6, 8));
		builder.append(':');
		builder.append(dataHoraEstab.substring(8, 10));
		
		return builder.toString();
	}
	/**
	 * Needs at least 4 characters; "0524" becomes "05/24". Throws on a shorter or null value.
	 */
	public String getDataAdmFormatada()
	{
		StringBuilder builder = new StringBuilder();
		
		builder.append(dataAdm.substring(0, 2));
		builder.append('/');
		builder.append(dataAdm.substring(2,4));
				
		return builder.toString();
	}
	/**
	 * Same layout and length requirement as getDataHoraEstabFormatada, applied to dataHoraGmt.
	 */
	public String getDataHoraGmtFormatada()
	{
		StringBuilder builder = new StringBuilder();
		
		builder.append(dataHoraGmt.substring(0, 2));
		builder.append('/');
		builder.append(dataHoraGmt.substring(2,4));
		
		builder.append(' ');
		builder.append(dataHoraGmt.substring(4, 6));
		builder.append(':');
		builder.append(dataHoraGmt.substring(6, 8));
		builder.append(':');
		builder.append(dataHoraGmt.substring(8, 10));
		
		return builder.toString();
	}
	/**
	 * @return Returns the dataHoraGmt.
	 */
	public String getDataHoraGmt()
	{
		return dataHoraGmt;
	}
	/**
	 * @param dataHoraGmt The dataHoraGmt to set.
	 */
	public void setDataHoraGmt(String dataHoraGmt)
	{
		this.dataHoraGmt = dataHoraGmt;
	}
	/**
	 * @return Returns the description of the statusMsg.
	 */
	public String getStatusMsg()
	{
		String sRtn = null;
		switch (getStatusCode())
		{
			case 'P':
				sRtn = "Pendente";
				break;
			case 'M':
				sRtn = "Confirmada manualmente";
				break;
			case 'R':
				sRtn = "Confirmada real-time";
				break;
			case 'A':
				sRtn = "Confirmada manualmente (pendente de primeira perna)";
				break;
			default:
				sRtn = "NAO PREVISTO";
				break;
		}
		return sRtn;
	}
	/**
	 * @return Returns the statusMsg.
	 */
	public char getStatusCode()
	{
		return statusMsg;
	}
	/**
	 * @param statusMsg The statusMsg to set.
	 */
	public void setStatusMsg(char statusMsg)
	{
		this.statusMsg = statusMsg;
	}
	/**
	 * @return Returns the situacaoMsg.
	 */
	public char getSituacaoCode()
	{
		return this.situacaoMsg;
	}
	/**
	 * Case matters: 'K' and 'k' map to different texts. Unlisted codes give "NAO PREVISTO".
	 */
	public String getSituacaoMsg()
	{
		String sRtn = null;
		switch (getSituacaoCode())
		{
			case 'N':
				sRtn ="N\u00e3o efetuado";
				break;
			case 'O':
				sRtn ="OK";
				break;
			case 'C':
				sRtn ="Cancelado";
				break;
			case 'D':
				sRtn ="Desfeito";
				break;
			case '1':
				sRtn ="Em andamento";
				break;
			case 'A':
				sRtn ="Pre-autorizacao confirmada";
				break;
			case '2':
				sRtn ="Pendente";
				break;
			case 'K':
				sRtn ="Cancelamento";
				break;
			case 'k':
				sRtn ="Cancelamento pendente";
				break;
			default:
				sRtn="NAO PREVISTO";
				break;
		}
		return sRtn;
	}
	/**
	 * @param situacaoMsg The situacaoMsg to set.
	 */
	public void setSituacaoMsg(char situacaoMsg)
	{
		this.situacaoMsg = situacaoMsg;
	}
}
