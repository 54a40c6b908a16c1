/*
 * Holds a POS terminal's settings: company, branch and terminal codes, many boolean feature
 * switches, PBM network bytes, an external TEF description and a pinpad configuration. The Pp*
 * accessors do not keep their own fields; they read and write the ConfiguracaoPinpad built in the
 * constructor, so pinpad state lives only in that object. The int overloads of setEmpresa,
 * setFilial and setPdv turn numeric codes into zero-padded text. getNomeRedePBM turns the stored
 * PBM network byte into a display name.
 */
package com.dordero.scope.tst;

import com.dordero.scope.ConfiguracaoPinpad;

import java.text.DecimalFormat;

/**
 * Classe responsave por guardar os dados do PDV -até mesmo para manipulá-los- dinamicamente 
 * 
  */

public class ConfiguracoPDV
{
	public static final String PP_MSG_IDDLE   = "   NCR Brasil      S C O P E";
	/**
	 * Instance constant that is always the text "2" for every object of this class.
	 */
	public final String modo = "2";


	/**
	 * Held as text, and null until set; the String setters store the value as given, while the int
	 * setters zero-pad to 4, 4 and 3 digits.
	 */
	private String empresa,
	filial,
	pdv;

	/**
	 * Each switch is false until its setter runs, since Java defaults boolean fields to false.
	 */
	private boolean exibirCabecalho,
	exibirModoEntrada,
	contabilizaTotalTEF,
	usaSaldoVoucher,
	cancelaOperacaoPP,
	obtemServicos,
	impressoraCarbonada,
	senhaCriptografada,
	armazenaDadosTransacao,
	abrirDigitacaoPP;

	private int mascaraDados;
	private boolean plataformaPromociaolCielo;
	private int  codigoBandeira;

	/**
	 * Read by getNomeRedePBM(); the default 0 has no name there, so an unset code yields
	 * DESCONHECIDO.
	 */
	private byte codigoRedePBM;
	private byte versaoPBM;
	private byte versaoListaPBM;

	// Flag observado em casos de queda de energia
	private boolean tratamentoDaQueda,exibeMenuDinamico, enviaAtributoAplic, execucaoSegura, permiteSomenteTxEmbarque;
	/**
	 * Replaced as a whole by either setTEFExterna overload; the constructor gives it a default
	 * TefExterna, so it is non-null unless null is passed in.
	 */
	private TefExterna tefExterna;
	/**
	 * Target of every Pp* getter and setter; no setter replaces it, and setConsultaPP copies
	 * values into it instead.
	 */
	private ConfiguracaoPinpad consultaPP;
	private boolean transacaoRecorrente;
	/**
	 * Stays at the char '\0' until setPermiteDesconto is called.
	 */
	private char permiteDesconto;
	private boolean splitPagamento;
	private boolean exibeProdutosTicketLog;


	/**
	 * Both objects are created here so that the delegating pinpad accessors and getTEFExterna have
	 * something to work on straight away.
	 */
	public ConfiguracoPDV(){
		setTEFExterna(new TefExterna());
		consultaPP = new ConfiguracaoPinpad();
	}

	//Getters and Setters
	public String getEmpresa(){
		return empresa;
	}

	public void setEmpresa(String empresa){
		this.empresa = empresa;
	}

	public String getFilial(){
		return filial;
	}

	public void setFilial(String filial){
		this.filial = filial;
	}

	public String getPdv(){
		return pdv;
	}

	public void setPdv(String pdv){
		this.pdv = pdv;
	}

	public byte getPpConfigurado(){
		// Only this pinpad getter checks for null and returns 0 in that case; the other Pp*
		// accessors call consultaPP directly.
		return consultaPP != null ? consultaPP.getTipoConfigurado() : 0;
	}

	public void setPpConfigurado(byte ppConfigurado){
		consultaPP.setConfigurado(ppConfigurado);
	}

	public boolean isPpUsoExclusivo(){
		return consultaPP.isUsoExclusivoScope();
	}

	public void setPpUsoExclusivo(boolean ppUsoExclusivo){ 
		consultaPP.setUsoExclusivoScope(ppUsoExclusivo);
	}

	/**
	 * Delegates to getPortaSerial, which pairs with setPorta in setPpPortaSerial below.
	 */
	public byte getPpPortaSerial(){
		return consultaPP.getPortaSerial();
	}

	public void setPpPortaSerial(byte ppPortaSerial){ 
		consultaPP.setPorta(ppPortaSerial);
	}

	public int getPpCanal(){
		return consultaPP.getCanal();
	}

	public void setPpCanal(int ppCanal){
		consultaPP.setCanal(ppCanal);
	}

	public String getPpEndereco(){
		return consultaPP.getEndereco();
	}

	public void setPpEndereco(String ppEndereco){
		consultaPP.setEndereco(ppEndereco);
	}


	public boolean isExibirCabecalho()
	{
		return exibirCabecalho;
	}

	public void setExibirCabecalho(boolean exibirCabecalho)
	{
		this.exibirCabecalho = exibirCabecalho;
	}

	public boolean isExibirModoEntrada()
	{
		return exibirModoEntrada;
	}

	public void setExibirModoEntrada(boolean exibirModoEntrada)
	{
		this.exibirModoEntrada = exibirModoEntrada;
	}

	public boolean isContabilizaTotalTEF()
	{
		return contabilizaTotalTEF;
	}

	public void setContabilizaTotalTEF(boolean contabilizaTotalTEF)
	{
		this.contabilizaTotalTEF = contabilizaTotalTEF;
	}

	public boolean isUsaSaldoVoucher()
	{
		return usaSaldoVoucher;
	}

	public void setUsaSaldoVoucher(boolean usaSaldoVoucher)
	{
		this.usaSaldoVoucher = usaSaldoVoucher;
	}

	public boolean isCancelaOperacaoPP()
	{
		return cancelaOperacaoPP;
	}

	public void setCancelaOperacaoPP(boolean cancelaOperacaoPP)
	{
		this.cancelaOperacaoPP = cancelaOperacaoPP;
	}

	public boolean isObtemServicos()
	{
		return obtemServicos;
	}

	public void setObtemServicos(boolean obtemServicos)
	{
		this.obtemServicos = obtemServicos;
	}

	public boolean isImpressoraCarbonada() {
		return impressoraCarbonada;
	}

	public void setImpressoraCarbonada(boolean impressoraCarbonada) {
		this.impressoraCarbonada = impressoraCarbonada;
	}

	public boolean isSenhaCriptografada() {
		return senhaCriptografada;
	}

	public void setSenhaCriptografada(boolean senhaCriptografada) {
		this.senhaCriptografada = senhaCriptografada;
	}

	public boolean isArmazenaDadosTransacao() {
		return armazenaDadosTransacao;
	}

	public void setArmazenaDadosTransacao(boolean armazenaDadosTransacao) {
		this.armazenaDadosTransacao = armazenaDadosTransacao;
	}

	public boolean isAbrirDigitacaoPP()
	{
		return abrirDigitacaoPP;
	}

	public void setAbrirDigitacaoPP(boolean abrirDigitacaoPP)
	{
		this.abrirDigitacaoPP = abrirDigitacaoPP;
	}

	public int getMascaraDados()
	{
		return mascaraDados;
	}

	public void setMascaraDados(int mascaraDados)
	{
		this.mascaraDados = mascaraDados;
	}

	public boolean isPlataformaPromociaolCielo()
	{
		return plataformaPromociaolCielo;
	}

	public void setPlataformaPromociaolCielo(boolean plataformaPromociaolCielo)
	{
		this.plataformaPromociaolCielo = plataformaPromociaolCielo;
	}

	public int getCodigoBandeira()
	{
		return codigoBandeira;
	}

	public void setCodigoBandeira(int codigoBandeira)
	{
		this.codigoBandeira = codigoBandeira;
	}

	public byte getCodigoRedePBM(){
		return codigoRedePBM;
	}

	public void setCodigoRedePBM(byte codigoRede){
		this.codigoRedePBM = codigoRede;
	}

	public byte getVersaoPBM() {
		return versaoPBM;
	}

	public void setVersaoPBM(byte versaoPBM) {
		this.versaoPBM = versaoPBM;
	}

	public byte getVersaoListaPBM() {
		return versaoListaPBM;
	}

	public void setVersaoListaPBM(byte versaoListaPBM) {
		this.versaoListaPBM = versaoListaPBM;
	}

	public boolean isSplitPagamento()
	{
		return splitPagamento;
	}

	public void setSplitPagmento(boolean splitPagamento)
	{
		this.splitPagamento = splitPagamento;
	}

	public boolean isTratamentoDaQueda()
	{
		return tratamentoDaQueda;
	}

	public void setTratamentoDaQueda(boolean tratamentoDaQueda)
	{
		this.tratamentoDaQueda = tratamentoDaQueda;
	}

	public boolean isExibeMenuDinamico() {
		return exibeMenuDinamico;
	}

	public void setExibeMenuDinamico(boolean exibeMenuDinamico) {
		this.exibeMenuDinamico = exibeMenuDinamico;
	}

	public TefExterna getTEFExterna()
	{
		return tefExterna;
	}

	public void setTEFExterna(TefExterna TefExterna)
	{
		this.tefExterna = TefExterna;
	}

	/**
	 * DecimalFormat "0000" sets a minimum of four digits and does not truncate: 7 becomes "0007",
	 * 12345 stays "12345", and -7 becomes "-0007".
	 */
	public void setEmpresa(int codigo) {
		DecimalFormat formatador = new DecimalFormat("0000");        
		this.empresa = formatador.format(codigo);

	}

	/**
	 * Same padding as setEmpresa(int): 42 becomes "0042".
	 */
	public void setFilial(int codigo) {
		DecimalFormat formatador = new DecimalFormat("0000");        
		this.filial = formatador.format(codigo);

	}

	/**
	 * Pads to at least three digits: 5 becomes "005", and 1234 stays "1234".
	 */
	public void setPdv(int codigo) {
		DecimalFormat formatador = new DecimalFormat("000");        
		this.pdv = formatador.format(codigo);

	}

	/**
	 * Builds a fresh TefExterna from the four strings, and the previous one is discarded.
	 */
	public void setTEFExterna(final String versao,
			final String ambiente,
			final String dllTEF,
			final String imprimeCupomTEF) {
		this.tefExterna = new TefExterna(versao, ambiente, dllTEF, imprimeCupomTEF);		
	}

	public boolean isPermiteSomenteTxEmbarque() {
		return permiteSomenteTxEmbarque;
	}

	public void setPermiteSomenteTxEmbarque(boolean permiteSomenteTxEmbarque) {
		this.permiteSomenteTxEmbarque = permiteSomenteTxEmbarque;
	}

	/**
	 * Looks up the name for the code currently stored in codigoRedePBM.
	 */
	public String getNomeRedePBM() {

		return getNomeRedePBM(getCodigoRedePBM());
	}

	/**
	 * Each of the codes 0x01 through 0x0B maps to one fixed name; 0, any other positive value and
	 * any negative byte fall to the default and return DESCONHECIDO.
	 */
	public String getNomeRedePBM(final byte codigoRede) {
		String nomeRede;
		switch(codigoRede) {

		case (byte)0x01:
			nomeRede = "e-Pharma";
			break;

		case (byte)0x02:
			nomeRede = "Vidalink";
			break;

		case (byte)0x03:
			nomeRede = "PrevSaude";
			break;

		case (byte)0x04:
			nomeRede = "FuncionalCard";
			break;

		case (byte)0x05:
			nomeRede = "GoodCard";
			break;

		case (byte)0x06:
			nomeRede = "Novartis";
			break;

		case (byte)0x07:
			nomeRede = "FlexMed";
			break;

		case (byte)0x08:
			nomeRede = "Datasus";
			break;

		case (byte)0x09:
			nomeRede = "FarmaSeg";
			break;

		case (byte)0x0A:
			nomeRede = "PharmaSystem";
			break;

		case (byte)0x0B:
			nomeRede = "PBMPadrao";
			break;

		default: 
			nomeRede = "DESCONHECIDO";

		}

		return nomeRede;

	}

	/**
	 * Copies only the configured type, the exclusive-use flag and the serial port into the
	 * existing consultaPP. The channel and address are left as they were, and cfgPP itself is not
	 * kept. A null cfgPP throws NullPointerException on the first call.
	 */
	public void setConsultaPP(ConfiguracaoPinpad cfgPP) {
		this.consultaPP.setConfigurado(cfgPP.getTipoConfigurado());
		this.consultaPP.setUsoExclusivoScope(cfgPP.isUsoExclusivoScope());
		this.consultaPP.setPorta(cfgPP.getPortaSerial());

	}

	public boolean isEnviaAtributoAplic() {
		return enviaAtributoAplic;
	}

	public void setEnviaAtributoAplic(boolean enviaAtributoAplic) {
		this.enviaAtributoAplic = enviaAtributoAplic;
	}
	/**
	 * True only for configured type 1 or 2. The default 0, or any other value, counts as not
	 * configured.
	 */
	public boolean isPpConfigurado() {
		return consultaPP.getTipoConfigurado() == 1 || consultaPP.getTipoConfigurado() == 2;
	}
	
	public boolean isExecucaoSegura() {
		return execucaoSegura;
	}
	
	public void setExecucaoSegura(boolean execucaoSegura) {
		this.execucaoSegura = execucaoSegura;
	}
	public boolean isTransacaoRecorrente() {
		return transacaoRecorrente;
	}
	public void setTransacaoRecorrente(boolean transacaoRecorrente) {
		this.transacaoRecorrente = transacaoRecorrente;
	}
	public boolean isExibeProdutosTicketLog()
	{
		return exibeProdutosTicketLog;
	}
	public void setExibeProdutosTicketLog(boolean exibeProdutosTicketLog)
	{
		this.exibeProdutosTicketLog = exibeProdutosTicketLog;
	}
	public void setPermiteDesconto(char permiteDesconto) {
		this.permiteDesconto = permiteDesconto;		
	}
	public char getPermiteDesconto() {
		return this.permiteDesconto;
	}
	

	
}
