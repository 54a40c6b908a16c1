/*
 * Decides whether the requesting fiscal printer is the last one in its branch to issue today's Z
 * reduction. It combines the connected PDVs from StatusPdvFilialHelper with each serial's last
 * reduction from ReducaoZRN.
 */
package evdemex.helper;

import br.telnerio.commons.core.licenca.LocacaoPDV;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.modulo.pdv.regranegocio.ReducaoZRN;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

import evdemex.servidor.nfce.StatusPdvFilialHelper;

/**
 * Reduções Z vistas pelo servidor do PDV.
 */
public class ReducaoZHelper {

    /**
     * Se o ECF que pede é o último da filial a emitir a Redução Z do dia: entre os PDVs conectados hoje, conta
     * os ECFs da filial (pela última redução gravada de cada um) que ainda não têm a redução de hoje. O último
     * é quem pede quando sobra no máximo um.
     */
    public boolean ultimaEcfReduzir(String codigoFilial) {
        LocalDate hoje = DataHoraFactory.getData();
        Set<String> pendentes = new HashSet<>();
        for (LocacaoPDV pdv : StatusPdvFilialHelper.getPdvsConectados()) {
            String numeroSerie = pdv.getNumeroSerie();
            // Blank serials are skipped. The set check avoids a second reduction lookup for a
            // serial listed twice.
            if (Util.stringNullOrEmpty(numeroSerie) || pendentes.contains(numeroSerie)) {
                continue;
            }
            ReducaoZ ultima = ReducaoZRN.getInstance().getUltimaReducao(numeroSerie);
            // A last reduction from another branch excludes that serial. A blank codigoFilial
            // disables the branch filter, and a serial with no reduction at all counts as pending
            // whatever its branch.
            if (ultima != null && !Util.stringNullOrEmpty(codigoFilial) && !codigoFilial.equals(ultima.getFilial())) {
                continue;
            }
            if (ultima == null || ultima.getData() == null || ultima.getData().isBefore(hoje)) {
                pendentes.add(numeroSerie);
            }
        }
        // Examples: three connected printers with two already reduced today leave one pending, so
        // the result is true; two pending give false; none pending also gives true.
        return pendentes.size() <= 1;
    }
}
