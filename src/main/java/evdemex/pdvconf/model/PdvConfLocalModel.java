/*
 * Holds the configuration of a single PDV: the inherited properties plus its number, key-map text
 * and description. When created with padrao, it takes its defaults from its own resource.
 */
package evdemex.pdvconf.model;

import unnamed.XorStringDecoderA;

// Configuração de um PDV (propriedades locais, mapa de teclas e descrição)
public class PdvConfLocalModel extends PdvConfModel {

    private int pdv;
    private String mapaTeclas;
    private String descricao;

    public PdvConfLocalModel() {
    }

    public PdvConfLocalModel(boolean padrao) {
        super(padrao);
    }

    @Override
    protected String getArquivoPadrao() {
        return XorStringDecoderA.decode("");
    }

    public int getPdv() {
        return pdv;
    }

    public void setPdv(int pdv) {
        this.pdv = pdv;
    }

    public String getMapaTeclas() {
        return mapaTeclas;
    }

    public void setMapaTeclas(String mapaTeclas) {
        this.mapaTeclas = mapaTeclas;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
