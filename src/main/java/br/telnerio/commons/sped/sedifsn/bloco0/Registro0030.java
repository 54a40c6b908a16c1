/*
 * Models the line of filing-profile indicators. Four enumerated indicators cover data entry,
 * contained documents, and ISS and ICMS exigibility, a fifth covers accounting bookkeeping, and
 * twelve yes/no flags say which obligations and operations apply. Some enums come from this
 * package and others from the sef package, so their codes are defined there. No validation is
 * overridden here, and getLayout renders all seventeen values after the register code in
 * declaration order.
 */
package br.telnerio.commons.sped.sedifsn.bloco0;

import br.telnerio.commons.sped.sedifsn.IndicadorApresentacaoEscrituracaoContabil;
import br.telnerio.commons.sped.sedifsn.IndicadorDocumentoContido;
import br.telnerio.commons.sped.sedifsn.IndicadorEntradaDados;
import br.telnerio.commons.sped.sedifsn.RegistroSedifSn;
import br.telnerio.commons.sped.sedifsn.RegistroSedifSnAnotacao;
import br.telnerio.commons.sped.sef.IndicadorExigibilidadeICMS;
import br.telnerio.commons.sped.sef.IndicadorExigibilidadeISS;

@RegistroSedifSnAnotacao(registro = "0030", descricao = "")
public class Registro0030 extends RegistroSedifSn {

	public static final long serialVersionUID = -3715975224085453399L;

	/**
	 * Enum fields start as null until set, and getLayout passes them to appendEnum without a null
	 * guard of its own.
	 */
	private IndicadorEntradaDados entradaDados;
	private IndicadorDocumentoContido documentoContido;
	private IndicadorExigibilidadeISS exigibilidadeISS;
	private IndicadorExigibilidadeICMS exigibilidadeICMS;
	/**
	 * The primitive boolean flags default to false, so a flag that was never set is still written
	 * and cannot be told apart from an explicit false.
	 */
	private boolean exigibilidadeImpressaoDocumentos;
	private boolean exigibilidadeUtilizacaoDocumentos;
	private boolean exigibilidadeLivroCombustiveis;
	private boolean exigibilidadeRegistroVeiculos;
	private boolean exigibilidadeRegistroInventario;
	/**
	 * In the output this indicator sits between the exigibility flags and the operations flags,
	 * not with the other enums.
	 */
	private IndicadorApresentacaoEscrituracaoContabil escrituracaoContabil;
	private boolean operacoesISS;
	private boolean retencaoISS;
	private boolean operacoesICMS;
	private boolean operacoesICMSST;
	private boolean operacoesAntecipacaoICMS;
	private boolean operacoesIPI;
	private boolean apresentacaoRegistroInventario;

	public IndicadorEntradaDados getEntradaDados() {
		return entradaDados;
	}

	public void setEntradaDados(IndicadorEntradaDados entradaDados) {
		this.entradaDados = entradaDados;
	}

	public IndicadorDocumentoContido getDocumentoContido() {
		return documentoContido;
	}

	public void setDocumentoContido(IndicadorDocumentoContido documentoContido) {
		this.documentoContido = documentoContido;
	}

	public IndicadorExigibilidadeISS getExigibilidadeISS() {
		return exigibilidadeISS;
	}

	public void setExigibilidadeISS(IndicadorExigibilidadeISS exigibilidadeISS) {
		this.exigibilidadeISS = exigibilidadeISS;
	}

	public IndicadorExigibilidadeICMS getExigibilidadeICMS() {
		return exigibilidadeICMS;
	}

	public void setExigibilidadeICMS(IndicadorExigibilidadeICMS exigibilidadeICMS) {
		this.exigibilidadeICMS = exigibilidadeICMS;
	}

	public boolean isExigibilidadeImpressaoDocumentos() {
		return exigibilidadeImpressaoDocumentos;
	}

	public void setExigibilidadeImpressaoDocumentos(boolean exigibilidadeImpressaoDocumentos) {
		this.exigibilidadeImpressaoDocumentos = exigibilidadeImpressaoDocumentos;
	}

	public boolean isExigibilidadeUtilizacaoDocumentos() {
		return exigibilidadeUtilizacaoDocumentos;
	}

	public void setExigibilidadeUtilizacaoDocumentos(boolean exigibilidadeUtilizacaoDocumentos) {
		this.exigibilidadeUtilizacaoDocumentos = exigibilidadeUtilizacaoDocumentos;
	}

	public boolean isExigibilidadeLivroCombustiveis() {
		return exigibilidadeLivroCombustiveis;
	}

	public void setExigibilidadeLivroCombustiveis(boolean exigibilidadeLivroCombustiveis) {
		this.exigibilidadeLivroCombustiveis = exigibilidadeLivroCombustiveis;
	}

	public boolean isExigibilidadeRegistroVeiculos() {
		return exigibilidadeRegistroVeiculos;
	}

	public void setExigibilidadeRegistroVeiculos(boolean exigibilidadeRegistroVeiculos) {
		this.exigibilidadeRegistroVeiculos = exigibilidadeRegistroVeiculos;
	}

	public boolean isExigibilidadeRegistroInventario() {
		return exigibilidadeRegistroInventario;
	}

	public void setExigibilidadeRegistroInventario(boolean exigibilidadeRegistroInventario) {
		this.exigibilidadeRegistroInventario = exigibilidadeRegistroInventario;
	}

	public IndicadorApresentacaoEscrituracaoContabil getEscrituracaoContabil() {
		return escrituracaoContabil;
	}

	public void setEscrituracaoContabil(IndicadorApresentacaoEscrituracaoContabil escrituracaoContabil) {
		this.escrituracaoContabil = escrituracaoContabil;
	}

	public boolean isOperacoesISS() {
		return operacoesISS;
	}

	public void setOperacoesISS(boolean operacoesISS) {
		this.operacoesISS = operacoesISS;
	}

	public boolean isRetencaoISS() {
		return retencaoISS;
	}

	public void setRetencaoISS(boolean retencaoISS) {
		this.retencaoISS = retencaoISS;
	}

	public boolean isOperacoesICMS() {
		return operacoesICMS;
	}

	public void setOperacoesICMS(boolean operacoesICMS) {
		this.operacoesICMS = operacoesICMS;
	}

	public boolean isOperacoesICMSST() {
		return operacoesICMSST;
	}

	public void setOperacoesICMSST(boolean operacoesICMSST) {
		this.operacoesICMSST = operacoesICMSST;
	}

	public boolean isOperacoesAntecipacaoICMS() {
		return operacoesAntecipacaoICMS;
	}

	public void setOperacoesAntecipacaoICMS(boolean operacoesAntecipacaoICMS) {
		this.operacoesAntecipacaoICMS = operacoesAntecipacaoICMS;
	}

	public boolean isOperacoesIPI() {
		return operacoesIPI;
	}

	public void setOperacoesIPI(boolean operacoesIPI) {
		this.operacoesIPI = operacoesIPI;
	}

	public boolean isApresentacaoRegistroInventario() {
		return apresentacaoRegistroInventario;
	}

	public void setApresentacaoRegistroInventario(boolean apresentacaoRegistroInventario) {
		this.apresentacaoRegistroInventario = apresentacaoRegistroInventario;
	}

	/**
	 * Column order follows the append sequence exactly: the four leading enums, five exigibility
	 * flags, the bookkeeping enum, then seven operation and inventory flags, closed by appendFim.
	 * A new field needs its append placed at the matching column, since every later column shifts.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendEnum(sb, getEntradaDados());
		appendEnum(sb, getDocumentoContido());
		appendEnum(sb, getExigibilidadeISS());
		appendEnum(sb, getExigibilidadeICMS());
		// Each boolean goes through appendSimNao rather than appendString. These five cover the
		// exigibility of printing and using documents, the fuel book, the vehicle register and the
		// inventory register.
		appendSimNao(sb, isExigibilidadeImpressaoDocumentos());
		appendSimNao(sb, isExigibilidadeUtilizacaoDocumentos());
		appendSimNao(sb, isExigibilidadeLivroCombustiveis());
		appendSimNao(sb, isExigibilidadeRegistroVeiculos());
		appendSimNao(sb, isExigibilidadeRegistroInventario());
		appendEnum(sb, getEscrituracaoContabil());
		// The seven flags from here cover ISS operations and withholding, ICMS, ICMS-ST, ICMS
		// anticipation and IPI operations, and whether an inventory register is presented.
		appendSimNao(sb, isOperacoesISS());
		appendSimNao(sb, isRetencaoISS());
		appendSimNao(sb, isOperacoesICMS());
		appendSimNao(sb, isOperacoesICMSST());
		appendSimNao(sb, isOperacoesAntecipacaoICMS());
		appendSimNao(sb, isOperacoesIPI());
		appendSimNao(sb, isApresentacaoRegistroInventario());
		appendFim(sb);
		return sb.toString();
	}
}
