/*
 * Extends Hierarquia, so each group keeps the inherited codigo, nome, children and codigo-length
 * level checks, and adds display settings: an icon, flags for mesa, comanda, delivery, balcao and
 * drive-thru, a preferred opcional type, a combination limit, ordem, availability and print codes,
 * and the lists of GrupoOpcional and GrupoObservacao entries.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.util.List;

public class GrupoProdutoEvlarix extends Hierarquia {

    private static final long serialVersionUID = 1L;
    private byte[] icone;
    private boolean apareceEmMesa;
    /**
     * Five independent booleans, all false by default; nothing here requires any of them to be
     * true.
     */
    private boolean apareceEmComanda;
    private boolean apareceEmDelivery;
    private boolean apareceEmBalcao;
    private boolean apareceEmDriveThru;
    private String tipoOpcionalPreferencial;
    /**
     * Primitive ints: numMaxCombinacao and ordem read 0 until set and are never null, so 0 cannot
     * be told apart from an unset value.
     */
    private int numMaxCombinacao;
    private int ordem;
    private String codigoDisponibilidade;
    private Long codigoTipoImpressao;
    /**
     * Both lists start null and are held by reference; their elements compare by record id.
     */
    @BDTransient
    private List<GrupoOpcional> opcionais;
    @BDTransient
    private List<GrupoObservacao> observacoes;

    public byte[] getIcone() {
        return icone;
    }

    public void setIcone(byte[] valor) {
        icone = valor;
    }

    public boolean isApareceEmMesa() {
        return apareceEmMesa;
    }

    public boolean isApareceEmComanda() {
        return apareceEmComanda;
    }

    public boolean isApareceEmDelivery() {
        return apareceEmDelivery;
    }

    public boolean isApareceEmBalcao() {
        return apareceEmBalcao;
    }

    public boolean isApareceEmDriveThru() {
        return apareceEmDriveThru;
    }

    public String getTipoOpcionalPreferencial() {
        return tipoOpcionalPreferencial;
    }

    public int getNumMaxCombinacao() {
        return numMaxCombinacao;
    }

    public int getOrdem() {
        return ordem;
    }

    public String getCodigoDisponibilidade() {
        return codigoDisponibilidade;
    }

    public Long getCodigoTipoImpressao() {
        return codigoTipoImpressao;
    }

    public void setApareceEmMesa(boolean valor) {
        apareceEmMesa = valor;
    }

    public void setApareceEmComanda(boolean valor) {
        apareceEmComanda = valor;
    }

    public void setApareceEmDelivery(boolean valor) {
        apareceEmDelivery = valor;
    }

    public void setApareceEmBalcao(boolean valor) {
        apareceEmBalcao = valor;
    }

    public void setApareceEmDriveThru(boolean valor) {
        apareceEmDriveThru = valor;
    }

    public void setTipoOpcionalPreferencial(String valor) {
        tipoOpcionalPreferencial = valor;
    }

    public void setNumMaxCombinacao(int valor) {
        numMaxCombinacao = valor;
    }

    public void setOrdem(int valor) {
        ordem = valor;
    }

    public void setCodigoDisponibilidade(String valor) {
        codigoDisponibilidade = valor;
    }

    public void setCodigoTipoImpressao(Long valor) {
        codigoTipoImpressao = valor;
    }

    public List<GrupoOpcional> getOpcionais() {
        return opcionais;
    }

    public void setOpcionais(List<GrupoOpcional> valor) {
        opcionais = valor;
    }

    public List<GrupoObservacao> getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(List<GrupoObservacao> valor) {
        observacoes = valor;
    }
}
