/*
 * Declares how the point of sale loads a DavPdv by type and identifier, merges pre-sales into one
 * id, runs queries and lists pending pre-sales. One implementation works on the local session and
 * others call a server. The three-argument getDav works out the item-surcharge flag and then calls
 * the four-argument form that each implementation supplies.
 */
package Sistema.Remoto;

import Sistema.Control.PdvControl;
import Sistema.Periferico.LeitorSenha.LeitorSenhaFactory;
import Sistema.View.Tecladonumerico.TecladoNumericoInput;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.time.LocalDate;
import java.util.List;

import evdemex.dto.pdv.ConsultaDavRequest;
import evdemex.pojo.DavPdv;

public interface ClientDav {

    PdvControl getPC();

    /**
     * Starts from whether the fiscal printer supports item surcharges. The flag is forced to false
     * only when all three tests hold: the branch state differs from a decoded value, the sale is
     * NFC-e or SAT, and a decoded configuration key holds an integer above zero. Otherwise the
     * printer's answer is passed through.
     */
    default DavPdv getDav(final int tipoDav, final String identificador, final boolean qualquerStatus)
            throws UnicoMensagemUsuarioException {

        boolean suportaAcrescimoItem = getPC().getImpressoraFiscal().isTemFuncaoAcrescimoItem();
        if (!getPC().getSessao().getFilial().getEstado().equals(LeitorSenhaFactory.decodeString(""))
                && getPC().isNfceOuSat()
                && getPC().getConfiguracao().getInt(TecladoNumericoInput.decodeXorString(""))
                        > 0) {
            suportaAcrescimoItem = false;
        }

        return getDav(tipoDav, identificador, qualquerStatus, suportaAcrescimoItem);
    }

    DavPdv getDav(final int tipoDav,
            final String identificador,
            final boolean qualquerStatus,
            final boolean suportaAcrescimoItem)
            throws UnicoMensagemUsuarioException;

    Long mesclarPreVenda(final List<Long> listaIdPreVenda);

    List<DavPdv> consultarDav(final ConsultaDavRequest consulta);

    List<DavPdv> getPrevendasPendentes(final LocalDate data);
}
