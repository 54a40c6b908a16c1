/*
 * Holds one colour record: its code, colour name, FabricanteTintas, the codes of a base,
 * packaging, group and product, and a description. Only id, codigo and nomeCor can be read back
 * through this class; the others are written through setters.
 */
package br.telnerio.commons.domain.pojo.dispenser;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.FabricanteTintas;

public class DispenserCor extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;
    private String nomeCor;
    private FabricanteTintas fabricante;
    /**
     * These four codes are plain strings, not references to DispenserBase, DispenserEmbalagem,
     * DispenserGrupo or DispenserProduto objects. Nothing here checks that a record with a
     * matching code exists.
     */
    private String codigoBase;
    private String codigoEmbalagem;
    private String codigoGrupo;
    private String codigoProduto;
    private String descricao;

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

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public String getNomeCor() {
        return nomeCor;
    }

    public void setNomeCor(String valor) {
        nomeCor = valor;
    }

    public void setFabricante(FabricanteTintas valor) {
        fabricante = valor;
    }

    public void setCodigoBase(String valor) {
        codigoBase = valor;
    }

    public void setCodigoEmbalagem(String valor) {
        codigoEmbalagem = valor;
    }

    public void setCodigoGrupo(String valor) {
        codigoGrupo = valor;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }
}
