package br.telnerio.commons.sped.fiscal.blocod;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.sped.fiscal.IndicadorFrete;
import br.telnerio.commons.sped.fiscal.RegistroDocumentoFiscal;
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

	private Long idNotaFiscal;
	private SituacaoDocumentoFiscal situacaoDocumento;
	private String numeroDocumento;
	private ModeloNotaFiscal modelo;
	private Serie serieDocumento;
	private String codigoEntidade;
	private long codigoMunicipioOrigem;
	private long codigoMunicipioDestino;
	private String descricaoInformacaoComplementar;
	private String codigoConta;
	private TipoCte tipoCTe;
	private LocalDate dataEmissao;
	private LocalDate dataEntradaSaida;
	private BigDecimal valorTotalDocumento;
	private BigDecimal valorTotalPrestacaoServico;
	private BigDecimal valorBaseICMS;
	private BigDecimal valorICMS;
	private BigDecimal valorNaoTributado;
	private String chaveNFE;
	private Map<String, RegistroD190> cfopsD190 = new HashMap<>();
	private String chaveCTeReferenciado;
	private String codigoInformacaoComplementarCTe;
	private Long idEstadoTomador;
	private RegistroD101 difal;
	private IndicadorFrete indicadorFrete;
	private TipoOperacao tipoOperacao;
	private TipoEmitente tipoEmitente;
	private List<Object> listaD130;

	public Long getIdNotaFiscal() {
		return idNotaFiscal;
	}

	public void setIdNotaFiscal(Long idNotaFiscal) {
		this.idNotaFiscal = idNotaFiscal;
	}

	public SituacaoDocumentoFiscal getSituacaoDocumento() {
		return situacaoDocumento;
	}

	public void setSituacaoDocumento(SituacaoDocumentoFiscal situacaoDocumento) {
		this.situacaoDocumento = situacaoDocumento;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public ModeloNotaFiscal getModelo() {
		return modelo;
	}

	public void setModelo(ModeloNotaFiscal modelo) {
		this.modelo = modelo;
	}

	public Serie getSerieDocumento() {
		return serieDocumento;
	}

	public void setSerieDocumento(Serie serieDocumento) {
		this.serieDocumento = serieDocumento;
	}

	public String getCodigoEntidade() {
		return codigoEntidade;
	}

	public void setCodigoEntidade(String codigoEntidade) {
		this.codigoEntidade = codigoEntidade;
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

	public String getDescricaoInformacaoComplementar() {
		return descricaoInformacaoComplementar;
	}

	public void setDescricaoInformacaoComplementar(String descricaoInformacaoComplementar) {
		this.descricaoInformacaoComplementar = descricaoInformacaoComplementar;
	}

	public String getCodigoConta() {
		return codigoConta;
	}

	public void setCodigoConta(String codigoConta) {
		this.codigoConta = codigoConta;
	}

	public TipoCte getTipoCTe() {
		return tipoCTe;
	}

	public void setTipoCTe(TipoCte tipoCTe) {
		this.tipoCTe = tipoCTe;
	}

	public LocalDate getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(LocalDate dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public LocalDate getDataEntradaSaida() {
		return dataEntradaSaida;
	}

	public void setDataEntradaSaida(LocalDate dataEntradaSaida) {
		this.dataEntradaSaida = dataEntradaSaida;
	}

	public BigDecimal getValorTotalDocumento() {
		return valorTotalDocumento;
	}

	public void setValorTotalDocumento(BigDecimal valorTotalDocumento) {
		this.valorTotalDocumento = valorTotalDocumento;
	}

	public BigDecimal getValorTotalPrestacaoServico() {
		return valorTotalPrestacaoServico;
	}

	public void setValorTotalPrestacaoServico(BigDecimal valorTotalPrestacaoServico) {
		this.valorTotalPrestacaoServico = valorTotalPrestacaoServico;
	}

	public BigDecimal getValorBaseICMS() {
		return valorBaseICMS;
	}

	public void setValorBaseICMS(BigDecimal valorBaseICMS) {
		this.valorBaseICMS = valorBaseICMS;
	}

	public BigDecimal getValorICMS() {
		return valorICMS;
	}

	public void setValorICMS(BigDecimal valorICMS) {
		this.valorICMS = valorICMS;
	}

	public BigDecimal getValorNaoTributado() {
		return valorNaoTributado;
	}

	public void setValorNaoTributado(BigDecimal valorNaoTributado) {
		this.valorNaoTributado = valorNaoTributado;
	}

	public String getChaveNFE() {
		return chaveNFE;
	}

	public void setChaveNFE(String chaveNFE) {
		this.chaveNFE = chaveNFE;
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

	public IndicadorFrete getIndicadorFrete() {
		return indicadorFrete;
	}

	public void setIndicadorFrete(IndicadorFrete indicadorFrete) {
		this.indicadorFrete = indicadorFrete;
	}

	public TipoOperacao getTipoOperacao() {
		return tipoOperacao;
	}

	public void setTipoOperacao(TipoOperacao tipoOperacao) {
		this.tipoOperacao = tipoOperacao;
	}

	public TipoEmitente getTipoEmitente() {
		return tipoEmitente;
	}

	public void setTipoEmitente(TipoEmitente tipoEmitente) {
		this.tipoEmitente = tipoEmitente;
	}

	public List<Object> getListaD130() {
		return listaD130;
	}

	public void setListaD130(List<Object> listaD130) {
		this.listaD130 = listaD130;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getIdNotaFiscal());
		appendString(sb, getNumeroDocumento());
		appendString(sb, getCodigoEntidade());
		appendString(sb, getCodigoMunicipioOrigem());
		appendString(sb, getCodigoMunicipioDestino());
		appendString(sb, getDescricaoInformacaoComplementar());
		appendString(sb, getCodigoConta());
		appendEnum(sb, getTipoCTe());
		appendData(sb, getDataEmissao());
		appendData(sb, getDataEntradaSaida());
		appendNumero(sb, getValorTotalDocumento(), 2);
		appendNumero(sb, getValorTotalPrestacaoServico(), 2);
		appendNumero(sb, getValorBaseICMS(), 2);
		appendNumero(sb, getValorICMS(), 2);
		appendNumero(sb, getValorNaoTributado(), 2);
		appendString(sb, getChaveNFE());
		appendString(sb, getChaveCTeReferenciado());
		appendString(sb, getCodigoInformacaoComplementarCTe());
		appendString(sb, getIdEstadoTomador());
		appendEnum(sb, getIndicadorFrete());
		appendEnum(sb, getTipoOperacao());
		appendEnum(sb, getTipoEmitente());
		appendFim(sb);
		return sb.toString();
	}
}
