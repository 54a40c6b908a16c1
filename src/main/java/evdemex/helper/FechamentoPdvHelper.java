/*
 * Handles an operator login at a PDV. getFechamentoLogin loads the user named in the request and
 * records the login through PingHelper. Unless the user is already connected on another PDV, it
 * adds the user's open closing and two flags about the sangria of the last closing the PDV sent.
 * Both flags come from COUNT queries on the operations table that contar runs.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusProcessamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.FechamentoPdvCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.util.UUID;

import evdemex.dto.pdv.fechamento.FechamentoPdvRequest;
import evdemex.dto.pdv.fechamento.FechamentoPdvResponse;

import unnamed.XorStringDecoderB;

/**
 * Login do operador no PDV com fechamento de caixa: registra a sessão do usuário no PDV, devolve o fechamento aberto
 * dele e avisa quando a última sangria feita no PDV ainda não chegou ao servidor ou ainda não foi processada.
 */
public class FechamentoPdvHelper {

    /**
     * Carries the session, user id, PDV, location and last closing that getFechamentoLogin reads.
     */
    private final FechamentoPdvRequest request;

    public FechamentoPdvHelper(FechamentoPdvRequest request) {
        this.request = request;
    }

    public FechamentoPdvResponse getFechamentoLogin() throws UnicoMensagemUsuarioException {
        Sessao sessao = request.getSessao();
        Usuario usuario = UsuarioRN.getInstance().buscarPorId(request.getIdUsuario());
        if (usuario == null) {
            // An unknown user id stops the login with a user message that carries the id.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + request.getIdUsuario());
        }

        FechamentoPdvResponse response = new FechamentoPdvResponse();
        response.setRegistroUsuario(new PingHelper().registrarLogin(sessao.getCodigoFilial(), request.getPdv(), usuario.getCodigo(), request.getLocacao()));
        // A user connected on another PDV gets back only the login record, without the closing and
        // without the sangria checks.
        if (response.getRegistroUsuario().isConectadoOutroPdv()) {
            return response;
        }

        response.setFechamento(FechamentoPdvCommonRN.getInstance().buscarFechamentoAbertoUsuario(sessao, usuario.getId()));

        UUID ultimoFechamento = request.getUltimoFechamento();
        // When the PDV sends no last closing, both sangria flags stay unset.
        if (ultimoFechamento != null) {
            boolean sangriaNoServidor = contar(new USelect(OperacaoRN.getInstance().getTabela())
                    .add(new ColunaSQL(Funcao.COUNT, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
                    .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ultimoFechamento))) > 0;
            // A count of zero means no operation of that closing is on the server, so
            // sangriaNaoReplicada is true and the processing check is skipped.
            response.setSangriaNaoReplicada(!sangriaNoServidor);
            if (sangriaNoServidor) {
                // Counts the sangria operations of that closing whose status differs from
                // PROCESSADO; one replicated but unprocessed sangria gives 1, so the flag is true.
                response.setFaltaProcessarSangria(contar(new USelect(OperacaoRN.getInstance().getTabela())
                        .add(new ColunaSQL(Funcao.COUNT, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
                        .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ultimoFechamento))
                        .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.SANGRIA.getId()))
                        .add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusProcessamento.PROCESSADO.getId()))) > 0);
            }
        }
        return response;
    }

    private static int contar(USelect select) {
        try (Sql sql = new Sql(select)) {
            sql.executaQuery();
            // An empty result gives 0, so the callers' > 0 tests read false; try-with-resources
            // closes the Sql after the read.
            return sql.next() ? sql.getInt(XorStringDecoderB.decode("")) : 0;
        }
    }
}
