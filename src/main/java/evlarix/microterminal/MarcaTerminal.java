/*
 * Lists the terminal brands with a numeric id for AbstractEnum and a default TCP port;
 * MicroTerminalFactory chooses the implementation from the brand.
 */
package evlarix.microterminal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

// Marcas de micro terminal atendidas pelo servidor de terminais, com a porta TCP em que cada uma se conecta
public enum MarcaTerminal implements AbstractEnum<Integer> {

    /**
     * The first number is the id returned by getId, and the second is the port returned by
     * getPortaPadrao.
     */
    GERTEC(0, 6550),
    SMAK(1, 6551);

    private final Integer id;
    private final int portaPadrao;
    private final String descricao;

    private MarcaTerminal(Integer id, int portaPadrao) {
        this.id = id;
        this.portaPadrao = portaPadrao;
        this.descricao = XorStringDecoderB.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    /**
     * Default TCP port for this brand, such as 6551 for SMAK.
     */
    public int getPortaPadrao() {
        return portaPadrao;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
