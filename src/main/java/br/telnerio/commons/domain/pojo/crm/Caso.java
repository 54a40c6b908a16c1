/*
 * Carries one support case: who opened it and who holds it, its type, status, priority, severity,
 * category, product, dates, times, release notes and six free extra text fields. Most related
 * records are kept as Long ids, while the case type, visibility and build are kept as objects.
 * Attached files and occurrences are held in lists marked @BDTransient, kept apart from the scalar
 * fields. Several fields only have getters here, so they can be read but not changed through this
 * class.
 */
package br.telnerio.commons.domain.pojo.crm;

import java.math.BigDecimal;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoCampoExtra;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class Caso extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idEntidade;
    private Long idSetorAtual;
    /**
     * Unlike most related records, the case type is held as an IdentificadorTipoCaso object rather
     * than a Long id.
     */
    private IdentificadorTipoCaso tipoCaso;
    private Long idCausaRaiz;
    private Long idTipoStatus;
    private String titulo;
    private Long idPrioridadeCaso;
    private Long idSeveridadeCaso;
    private Long idCategoria;
    private Long idEntidadeContato;
    /**
     * Held as a Long like the id fields, with both getter and setter.
     */
    private Long tipoRegistro;
    private Long idProduto;
    private String descricao;
    /**
     * Starts as null, not an empty list, so callers must check for null before iterating the
     * attachments.
     */
    @BDTransient
    private List<CasoArquivo> arquivos;
    /**
     * Starts as an empty ArrayList, so occurrences can be added at once; setOcorrencias replaces
     * it, and passing null undoes this default.
     */
    @BDTransient
    private List<Ocorrencia> ocorrencias = new ArrayList<>();
    private Long idUsuarioAtual;
    private Long idUsuario;
    private LocalDateTime dataHoraAbertura;
    private LocalDateTime dataPrevisaoEntrega;
    /**
     * The estimated time has only a getter, while tempoReal below also has a setter, so only the
     * actual time can be changed through this class.
     */
    private BigDecimal tempoEstimado;
    private VisibilidadeCaso visibilidadeCaso;
    /**
     * The build is held as a Build object, so its id and description travel with the case.
     */
    private Build build;
    private String subversion;
    private String casoTeste;
    private String releaseNotes;
    private String releaseNotesSuporte;
    private BigDecimal tempoReal;
    /**
     * The six extra fields are plain strings with getters and setters for each, one pair per
     * field.
     */
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private String extra5;
    private String extra6;
    /**
     * Only a setter exists for this field; this class offers no getter for it.
     */
    private String ultimaOcorrencia;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public Long getIdSetorAtual() {
        return idSetorAtual;
    }

    public void setIdSetorAtual(Long valor) {
        idSetorAtual = valor;
    }

    public IdentificadorTipoCaso getTipoCaso() {
        return tipoCaso;
    }

    public void setTipoCaso(IdentificadorTipoCaso valor) {
        tipoCaso = valor;
    }

    public Long getIdCausaRaiz() {
        return idCausaRaiz;
    }

    public Long getIdTipoStatus() {
        return idTipoStatus;
    }

    public void setIdTipoStatus(Long valor) {
        idTipoStatus = valor;
    }

    public String getTitulo() {
        return titulo;
    }

    public Long getIdPrioridadeCaso() {
        return idPrioridadeCaso;
    }

    public Long getIdSeveridadeCaso() {
        return idSeveridadeCaso;
    }

    public Long getIdCategoria() {
        return idCategoria;
    }

    public Long getIdEntidadeContato() {
        return idEntidadeContato;
    }

    public Long getTipoRegistro() {
        return tipoRegistro;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * May return null, since the field has no initial value; see the field note above.
     */
    public List<CasoArquivo> getArquivos() {
        return arquivos;
    }

    public void setArquivos(List<CasoArquivo> valor) {
        arquivos = valor;
    }

    public List<Ocorrencia> getOcorrencias() {
        // Returns the list the case holds, not a copy, so adding to it changes this case's
        // occurrences.
        return ocorrencias;
    }

    public void setOcorrencias(List<Ocorrencia> valor) {
        // Whatever list is passed is stored as it is; later changes to it show up in this case.
        ocorrencias = valor;
    }

    public Long getIdUsuarioAtual() {
        return idUsuarioAtual;
    }

    public void setIdUsuarioAtual(Long valor) {
        idUsuarioAtual = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public LocalDateTime getDataHoraAbertura() {
        return dataHoraAbertura;
    }

    public LocalDateTime getDataPrevisaoEntrega() {
        return dataPrevisaoEntrega;
    }

    public void setDataPrevisaoEntrega(LocalDateTime valor) {
        dataPrevisaoEntrega = valor;
    }

    public BigDecimal getTempoEstimado() {
        return tempoEstimado;
    }

    public VisibilidadeCaso getVisibilidadeCaso() {
        return visibilidadeCaso;
    }

    public Build getBuild() {
        return build;
    }

    public String getSubversion() {
        return subversion;
    }

    public String getCasoTeste() {
        return casoTeste;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    public String getReleaseNotesSuporte() {
        return releaseNotesSuporte;
    }

    public BigDecimal getTempoReal() {
        return tempoReal;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public String getExtra4() {
        return extra4;
    }

    public String getExtra5() {
        return extra5;
    }

    public String getExtra6() {
        return extra6;
    }

    public void setUltimaOcorrencia(String valor) {
        ultimaOcorrencia = valor;
    }

    public void setTitulo(String valor) {
        titulo = valor;
    }

    public void setIdCategoria(Long valor) {
        idCategoria = valor;
    }

    public void setTipoRegistro(Long valor) {
        tipoRegistro = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setDataHoraAbertura(LocalDateTime valor) {
        // The opening time has both getter and setter, while the delivery forecast above also can
        // be changed.
        dataHoraAbertura = valor;
    }

    public void setTempoReal(BigDecimal valor) {
        tempoReal = valor;
    }

    public void setExtra1(String valor) {
        extra1 = valor;
    }

    public void setExtra2(String valor) {
        extra2 = valor;
    }

    public void setExtra3(String valor) {
        extra3 = valor;
    }

    public void setExtra4(String valor) {
        extra4 = valor;
    }

    public void setExtra5(String valor) {
        extra5 = valor;
    }

    public void setExtra6(String valor) {
        extra6 = valor;
    }
}
