/*
 * Holds an adjustment code with its descricao and tipoApuracao. When no tipoApuracao is stored,
 * the getter derives one from the code through EnumUtils.getPorId.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoApuracao;

public class AjusteDocumentoFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;
    private String descricao;
    private TipoApuracao tipoApuracao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    /** Sem valor gravado, o tipo de apuração é o 4º caractere do código (como o valida o AjusteDocumentoFiscalView). */
    public TipoApuracao getTipoApuracao() {
        // The code needs at least four characters: "ABCD12" yields the lookup id "D", while a null
        // or shorter code returns the stored null. The derived value is never written back to the
        // field, so every call repeats the lookup.
        if (tipoApuracao == null && codigo != null && codigo.length() > 3) {
            return EnumUtils.getPorId(TipoApuracao.class, codigo.substring(3, 4));
        }
        return tipoApuracao;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }
}
