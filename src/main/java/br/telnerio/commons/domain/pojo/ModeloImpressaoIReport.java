/*
 * Holds one report tied to a print model: the source and compiled report bytes, a name, a
 * parameter string, a TipoRelatorioIReport type and a series id. It is storage only, and the
 * setters overwrite without checks.
 */
package br.telnerio.commons.domain.pojo;

public class ModeloImpressaoIReport extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Refers to its print model by bare Long id only, with no object reference.
     */
    private Long idModeloImpressao;
    private byte[] arquivo;
    private byte[] arquivoCompilado;
    private String nome;
    private String parametro;
    private TipoRelatorioIReport tipo;
    private Long idSerie;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdModeloImpressao(Long valor) {
        idModeloImpressao = valor;
    }

    /**
     * The array is stored by reference, not copied, so later writes by the caller into the same
     * array change what this object holds; setArquivoCompilado behaves the same way.
     */
    public void setArquivo(byte[] valor) {
        arquivo = valor;
    }

    public void setArquivoCompilado(byte[] valor) {
        arquivoCompilado = valor;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public void setParametro(String valor) {
        parametro = valor;
    }

    public void setTipo(TipoRelatorioIReport valor) {
        tipo = valor;
    }

    public Long getIdSerie() {
        return idSerie;
    }

    public void setIdSerie(Long valor) {
        idSerie = valor;
    }

    public String getNome() {
        return nome;
    }

    public TipoRelatorioIReport getTipo() {
        return tipo;
    }

    public Long getIdModeloImpressao() {
        return idModeloImpressao;
    }

    public String getParametro() {
        return parametro;
    }
}
