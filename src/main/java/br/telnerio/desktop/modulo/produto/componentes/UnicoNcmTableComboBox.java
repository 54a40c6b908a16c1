/*
 * Shows a table combo box for picking NCM records of one TipoRegistroNcm, with a choice of how
 * inactive records are handled. Every constructor leads into the four-argument one, which loads
 * the grid from NcmRN with the flag false and searches columns 1 to 3.
 * configurarComportamentoInativo and setComportamentoComponenteInativo then either reload that
 * grid with the flag true or add a validator that rejects an inactive NCM.
 */
package br.telnerio.desktop.modulo.produto.componentes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoValidadorListener;

import unnamed.XorStringDecoderA;

public class UnicoNcmTableComboBox extends UnicoTableComboBox {

    /**
     * Set by the constructor so that the grid can be reloaded for the same record type when
     * inactive records are not allowed.
     */
    private TipoRegistroNcm tipoRegistroNcm;

    public UnicoNcmTableComboBox(TipoRegistroNcm tipo) {
        // Delegates with a default description and module code 1000014, the same code the
        // description-only constructor uses.
        this(tipo, XorStringDecoderA.decryptWithFixedKey(""), Integer.valueOf(1000014));
    }

    public UnicoNcmTableComboBox(TipoRegistroNcm tipo, Integer codModulo) {
        this(tipo, XorStringDecoderA.decryptWithFixedKey(""), codModulo);
    }
    
    public UnicoNcmTableComboBox(TipoRegistroNcm tipo, String descricao) {
        this(tipo, descricao, Integer.valueOf(1000014));
    }

    public UnicoNcmTableComboBox(TipoRegistroNcm tipo, String descricao, Integer codModulo) {
        super(descricao, codModulo);
        this.tipoRegistroNcm = tipo;
        setGridControler(NcmRN.getInstance().getGridCombo(Contexto.getInstance().getSessao(), tipo, false));
        setColunaPesquisa(1);
        setSearchColumnIndices(1, 2, 3);
    }

    /**
     * Maps a code to a behaviour: 0 and 7 give NAO_PERMITIR, 1 gives VALIDAR_AO_GRAVAR, and any
     * other value, such as 3 or -1, gives PERMITIR. The default label comes before case 7, but
     * matching is by value, so 7 still reaches NAO_PERMITIR.
     */
    public void configurarComportamentoInativo(int isTipo) {
        switch (isTipo) {
            case 0:
                setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
                break;
            case 1:
                setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.VALIDAR_AO_GRAVAR);
                break;
            default:
                setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.PERMITIR);
                break;
            case 7:
                setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
        }

    }

    /**
     * compInativo must not be null, because equals is called on it. PERMITIR changes nothing here,
     * and each VALIDAR_AO_GRAVAR call adds one more validator.
     */
    public void setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo compInativo) {
        if (compInativo.equals(ComportamentoComponenteRegistroInativo.NAO_PERMITIR)) {
            setGridControler(NcmRN.getInstance().getGridCombo(Contexto.getInstance().getSessao(), this.tipoRegistroNcm, true));
        } else if (compInativo.equals(ComportamentoComponenteRegistroInativo.VALIDAR_AO_GRAVAR)) {
            addValidador(new UnicoValidadorListener() {

                @Override
                public void validaCampo(UnicoFormComponent formComp, String anterior) throws UnicoMensagemUsuarioException {
                    Ncm ncm;
                    // A value with no matching NCM passes; only a record that is found and is
                    // inactive is rejected, with a message built around getDica().
                    if ((ncm = NcmRN.getInstance().buscarPorId(getValorLong())) == null) {
                        return;
                    }

                    if (ncm.isInativo()) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), (new StringBuilder()).insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(getDica()).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
                    }
                }
            });

        }
    }
}
