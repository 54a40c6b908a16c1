/*
 * Body of one service declaration in the v2.02 layout, which XStream marshals into XML. It carries
 * the RPS, competence date, service, provider, taker, construction data, tax flags and the IBS/CBS
 * groups. Callers fill it through setters, and Rps, Tomador and Servico also have getters so they
 * can be adjusted after building. Fields left null are not written, so a caller can emit just one
 * member of each alternative pair (Tomador or TomadorServico, ConstrucaoCivil or Obra) by setting
 * only that one.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBS;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcDadosConstrucaoCivil;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.sigcorp.rtc.IBSCBSSig;
import java.time.LocalDate;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateConverter;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

/**
 * XStream writes fields in declaration order, so the order of these declarations is the element
 * order in the XML; moving a field changes the output.
 */
public class TcInfDeclaracaoPrestacaoServico2 {

    @XStreamAsAttribute
    private String Id;
    private TcInfRps2 Rps;
    /**
     * Only the date part is kept; XStreamLocalDateConverter turns it into and from the text of the
     * Competencia element.
     */
    @XStreamConverter(XStreamLocalDateConverter.class)
    private LocalDate Competencia;
    private TcDadosServico2 Servico;
    private TcIdentificacaoPrestador2 Prestador;
    private TcDadosTomador2 Tomador;
    /**
     * Same type as Tomador but a separate element name. Each non-null field is written under its
     * own name, so setting both would output both elements.
     */
    private TcDadosTomador2 TomadorServico;
    private String Intermediario;
    private TcDadosConstrucaoCivil ConstrucaoCivil;
    /**
     * Obra and ConstrucaoCivil share TcDadosConstrucaoCivil; which element name appears in the XML
     * depends only on which setter was called.
     */
    private TcDadosConstrucaoCivil Obra;
    private String RegimeEspecialTributacao;
    private String OptanteSimplesNacional;
    private String IncentivoFiscal;
    /**
     * IBSCBS comes from the national NFS-e package and IBSCBSSig from the sigcorp package. Nothing
     * here prevents setting both, and then both are written.
     */
    private IBSCBS IBSCBS;
    private String RegApTribSN;
    private String Producao;
    private String InformacoesComplementares;
    private IBSCBSSig IBSCBSSig;

    public TcInfRps2 getRps() {
        return Rps;
    }

    public void setRps(TcInfRps2 value) {
        this.Rps = value;
    }

    public TcDadosTomador2 getTomador() {
        return Tomador;
    }

    public void setTomador(TcDadosTomador2 value) {
        this.Tomador = value;
    }

    public TcDadosServico2 getServico() {
        return Servico;
    }

    public void setServico(TcDadosServico2 value) {
        this.Servico = value;
    }

    public void setCompetencia(LocalDate value) {
        this.Competencia = value;
    }

    public void setConstrucaoCivil(TcDadosConstrucaoCivil value) {
        this.ConstrucaoCivil = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    /**
     * The Object setters normalise their argument with TextoXml.texto, whereas Producao and
     * InformacoesComplementares take a String and store it as given.
     */
    public void setIncentivoFiscal(Object value) {
        this.IncentivoFiscal = TextoXml.texto(value);
    }

    public void setIntermediario(Object value) {
        this.Intermediario = TextoXml.texto(value);
    }

    public void setOptanteSimplesNacional(Object value) {
        this.OptanteSimplesNacional = TextoXml.texto(value);
    }

    public void setIBSCBS(IBSCBS value) {
        this.IBSCBS = value;
    }

    public void setRegApTribSN(Object value) {
        this.RegApTribSN = TextoXml.texto(value);
    }

    public void setPrestador(TcIdentificacaoPrestador2 value) {
        this.Prestador = value;
    }

    public void setRegimeEspecialTributacao(Object value) {
        this.RegimeEspecialTributacao = TextoXml.texto(value);
    }

    public void setProducao(String value) {
        this.Producao = value;
    }

    public void setInformacoesComplementares(String value) {
        this.InformacoesComplementares = value;
    }

    public void setTomadorServico(TcDadosTomador2 value) {
        this.TomadorServico = value;
    }

    public void setObra(TcDadosConstrucaoCivil value) {
        this.Obra = value;
    }

    public void setIBSCBSSig(IBSCBSSig value) {
        this.IBSCBSSig = value;
    }
}
