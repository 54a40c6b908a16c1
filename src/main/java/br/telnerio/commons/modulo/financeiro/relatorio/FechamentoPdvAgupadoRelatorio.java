/*
 * Prints one PDV closing per user into a single report. It first asks GeraFechamentoPdv for the
 * users under the current parameters. It then regenerates the closing once per user by overwriting
 * the user on the shared parameter object. The inherited helpers print each user's parameters and
 * model, with a blank line between users.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoPdvModel;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoPdvParam;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.GeraFechamentoPdv;

import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Relatorio de fechamento do PDV agrupado por usuario: para cada usuario com movimento na filial, PDV e periodo do
 * parametro, imprime o seu fechamento em separado.
 */
public class FechamentoPdvAgupadoRelatorio extends AbstractFechamentoPdvRelatorio {

    public FechamentoPdvAgupadoRelatorio(final FechamentoPdvParam parametros) {
        super(parametros);
    }

    public Remessa imprimir(final SaidaRelatorio saida) throws UnicoMensagemUsuarioException {
        uviewer = new UViewer(saida, XorStringDecoderB.decode(""), cabecalho);
        // The caller's user filter is kept so the finally block can restore it, even when a
        // generation throws.
        final String usuarioFiltro = param.getUsuario();
        final List<String> usuarios = new GeraFechamentoPdv(param).buscarUsuarios();
        // With no users there is nothing to print, so a user message is thrown before the report
        // is started.
        if (usuarios.isEmpty()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        uviewer.inicioRelatorio();
        try {
            for (String usuario : usuarios) {
                // The same param object is handed to each new GeraFechamentoPdv, so the user set
                // here is the one in effect for that generation.
                param.setUsuario(usuario);
                final FechamentoPdvModel model = new GeraFechamentoPdv(param).gerar();
                imprimirParametros(model);
                imprimirModel(model);
                uviewer.saltaLinha();
            }
        } finally {
            param.setUsuario(usuarioFiltro);
        }
        uviewer.fimRelatorio();
        return uviewer.getRemessa();
    }
}
