package br.telnerio.commons.sped.fiscal.blocod;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.sped.fiscal.IndicadorFrete;
import br.telnerio.commons.sped.fiscal.RegistroDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroObservacaoLancamentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.SituacaoDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.TipoEmitente;
import br.telnerio.commons.sped.fiscal.TipoOperacao;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "D100", descricao = "")
public class RegistroD100 extends RegistroDocumentoFiscal {

	public static final long serialVersionUID = -6740120906535618507L;

	private long codigoMunicipioOrigem;
	private long codigoMunicipioDestino;
	private TipoCte tipoCTe;
	private Map<String, RegistroD190> cfopsD190 = new HashMap<>();
	private String chaveCTeReferenciado;
	private String codigoInformacaoComplementarCTe;
	private Long idEstadoTomador;
	private RegistroD101 difal;
	private List<RegistroD130> listaD130;
	private Map<String, RegistroD195> mapD195 = new HashMap<>();
	private boolean formatarSerie;

	public RegistroD100(boolean formatarSerie) {
		this.formatarSerie = formatarSerie;
	}

	public long getCodigoMunicipioOrigem() {
		return codigoMunicipioOrigem;
	}

	public void setCodigoMunicipioOrigem(long codigoMunicipioOrigem) {
		this.codigoMunicipioOrigem = codigoMunicipioOrigem;
	}

	public long getCodigoMunicipioDestino() {
		return codigoMunicipioDestino;
	}

	public void setCodigoMunicipioDestino(long codigoMunicipioDestino) {
		this.codigoMunicipioDestino = codigoMunicipioDestino;
	}

	public TipoCte getTipoCTe() {
		return tipoCTe;
	}

	public void setTipoCTe(TipoCte tipoCTe) {
		this.tipoCTe = tipoCTe;
	}

	public Map<String, RegistroD190> getCfopsD190() {
		return cfopsD190;
	}

	public String getChaveCTeReferenciado() {
		return chaveCTeReferenciado;
	}

	public void setChaveCTeReferenciado(String chaveCTeReferenciado) {
		this.chaveCTeReferenciado = chaveCTeReferenciado;
	}

	public String getCodigoInformacaoComplementarCTe() {
		return codigoInformacaoComplementarCTe;
	}

	public void setCodigoInformacaoComplementarCTe(String codigoInformacaoComplementarCTe) {
		this.codigoInformacaoComplementarCTe = codigoInformacaoComplementarCTe;
	}

	public Long getIdEstadoTomador() {
		return idEstadoTomador;
	}

	public void setIdEstadoTomador(Long idEstadoTomador) {
		this.idEstadoTomador = idEstadoTomador;
	}

	public RegistroD101 getDifal() {
		return difal;
	}

	public void setDifal(RegistroD101 difal) {
		this.difal = difal;
	}

	public List<RegistroD130> getListaD130() {
		return listaD130;
	}

	public void setListaD130(List<RegistroD130> listaD130) {
		this.listaD130 = listaD130;
	}

	public Map<String, RegistroD195> getMapD195() {
		return mapD195;
	}

	@Override
	public Class<? extends RegistroObservacaoLancamentoFiscal> getClasseObservacaoFiscal() {
		return RegistroD195.class;
	}

	@Override
	public void addRegistroObservacaoFiscal(String chave, RegistroObservacaoLancamentoFiscal registroObservacaoFiscal) {
		mapD195.put(chave, (RegistroD195) registroObservacaoFiscal);
	}

	@Override
	public String getSerieDocumento() {
		String serie = super.getSerieDocumento();
		if (formatarSerie && serie != null && getModelo() != null && getModelo().isFormatarSerieC100() && serie.length() < 3) {
			serie = Util.zeroEsquerda(serie, 3);
		}
		return serie;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoMunicipioOrigem());
		appendString(sb, getCodigoMunicipioDestino());
		appendEnum(sb, getTipoCTe());
		appendString(sb, getChaveCTeReferenciado());
		appendString(sb, getCodigoInformacaoComplementarCTe());
		appendString(sb, getIdEstadoTomador());
		appendFim(sb);
		return sb.toString();
	}
}
