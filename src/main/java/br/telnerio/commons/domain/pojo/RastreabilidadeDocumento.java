/*
 * Wraps one document in a traceability chain: the source AbstractPojo, its type, its id and code
 * as text, plus date, value, entity name and a note. The constructors take the id and code from
 * the pojo once. Later setPojo or setCodigoDocumento calls change only their own field.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoRastreabilidadeDocumento;

import java.math.BigDecimal;
import java.time.LocalDate;

public class RastreabilidadeDocumento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigoDocumento;
    private TipoRastreabilidadeDocumento tipo;
    private Long idDocumento;
    private AbstractPojo pojo;
    private String observacao;
    private LocalDate dataDocumento;
    private BigDecimal valorDocumento;
    private String nomeEntidade;

    public RastreabilidadeDocumento() {
    }

    /**
     * Documento da cadeia de rastreabilidade: guarda o próprio objeto, o tipo, o id e o código (número) dele.
     */
    public RastreabilidadeDocumento(AbstractPojo pojo, TipoRastreabilidadeDocumento tipo) {
        this.pojo = pojo;
        this.tipo = tipo;
        // A null pojo leaves idDocumento and codigoDocumento null instead of throwing.
        if (pojo != null) {
            this.idDocumento = pojo.getId();
            Object codigo = pojo.getCodigo();
            // The null check keeps a missing code null, because String.valueOf would turn it into
            // the text "null". A code of 123 becomes "123".
            this.codigoDocumento = codigo == null ? null : String.valueOf(codigo);
        }
    }

    public RastreabilidadeDocumento(AbstractPojo pojo, TipoRastreabilidadeDocumento tipo, String observacao) {
        // Runs the two-argument constructor first, so the id and code are filled before the note
        // is set.
        this(pojo, tipo);
        this.observacao = observacao;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigoDocumento() {
        return codigoDocumento;
    }

    public void setCodigoDocumento(String valor) {
        codigoDocumento = valor;
    }

    public TipoRastreabilidadeDocumento getTipo() {
        return tipo;
    }

    public Long getIdDocumento() {
        return idDocumento;
    }

    public AbstractPojo getPojo() {
        return pojo;
    }

    public void setPojo(AbstractPojo valor) {
        pojo = valor;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public void setDataDocumento(LocalDate valor) {
        dataDocumento = valor;
    }

    public void setValorDocumento(BigDecimal valor) {
        valorDocumento = valor;
    }

    public void setNomeEntidade(String valor) {
        nomeEntidade = valor;
    }
}
