/*
 * Describes one product group for the POS, linked to its parent by both id and code, with display
 * data (name, icon, order), mesa and comanda visibility flags, option settings, an availability
 * code and the observation groups attached to it. All state moves through plain getters and
 * setters.
 */
package evlarix.unipluspos;

import br.telnerio.commons.domain.pojo.GrupoObservacao;

import java.util.ArrayList;
import java.util.List;

// Grupo de produtos (hierarquia do gourmet) enviado aos terminais POS
public class GrupoProdutoMobilePos {

    private Long id;
    private String codigo;
    /**
     * The parent is referenced twice, by idPai and codigoPai; nothing here keeps the two in step,
     * each is set on its own.
     */
    private Long idPai;
    private String codigoPai;
    private String nome;
    /**
     * The icon array is stored and returned by reference, so changing the bytes of the getter's
     * result changes this group's icon.
     */
    private byte[] icone;
    private String tipoOpcionalPreferencial;
    /**
     * Primitive ints default to 0, so numMaxCombinacao and ordem read as 0 when never set.
     */
    private int numMaxCombinacao;
    /**
     * Both visibility flags default to false, so a group is marked for neither mesa nor comanda
     * until set.
     */
    private boolean apareceEmMesa;
    private boolean apareceEmComanda;
    private int ordem;
    private String codigoDisponibilidade;
    /**
     * Starts as an empty list returned by reference; the setter swaps in the caller's list.
     */
    private List<GrupoObservacao> observacoes = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public Long getIdPai() {
        return idPai;
    }

    public void setIdPai(Long idPai) {
        this.idPai = idPai;
    }

    public String getCodigoPai() {
        return codigoPai;
    }

    public void setCodigoPai(String codigoPai) {
        this.codigoPai = codigoPai;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public byte[] getIcone() {
        return icone;
    }

    public void setIcone(byte[] icone) {
        this.icone = icone;
    }

    public String getTipoOpcionalPreferencial() {
        return tipoOpcionalPreferencial;
    }

    public void setTipoOpcionalPreferencial(String tipoOpcionalPreferencial) {
        this.tipoOpcionalPreferencial = tipoOpcionalPreferencial;
    }

    public int getNumMaxCombinacao() {
        return numMaxCombinacao;
    }

    public void setNumMaxCombinacao(int numMaxCombinacao) {
        this.numMaxCombinacao = numMaxCombinacao;
    }

    public boolean isApareceEmMesa() {
        return apareceEmMesa;
    }

    public void setApareceEmMesa(boolean apareceEmMesa) {
        this.apareceEmMesa = apareceEmMesa;
    }

    public boolean isApareceEmComanda() {
        return apareceEmComanda;
    }

    public void setApareceEmComanda(boolean apareceEmComanda) {
        this.apareceEmComanda = apareceEmComanda;
    }

    public int getOrdem() {
        return ordem;
    }

    public void setOrdem(int ordem) {
        this.ordem = ordem;
    }

    public String getCodigoDisponibilidade() {
        return codigoDisponibilidade;
    }

    public void setCodigoDisponibilidade(String codigoDisponibilidade) {
        this.codigoDisponibilidade = codigoDisponibilidade;
    }

    public List<GrupoObservacao> getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(List<GrupoObservacao> observacoes) {
        this.observacoes = observacoes;
    }
}
