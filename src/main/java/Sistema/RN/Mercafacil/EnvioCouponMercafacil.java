/*
 * Sends a completed sale to Mercafacil as a coupon and tracks the delivery as a pending item
 * through EnvioMercafacilRN. enviar registers the pending entry for the ENVIAR_VENDA endpoint,
 * builds the coupon with GeraCouponMercafacil and passes it to enviarCoupon. enviarCoupon closes
 * the entry only when the HTTP call succeeds and the body reports success. The class also holds
 * static string helpers, including the XOR routine unscramble.
 */
package Sistema.RN.Mercafacil;

import Sistema.Control.PdvControl;
import Sistema.Remoto.ClientPafFactory;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.httpclient.HttpClientResponse;
import br.telnerio.commons.core.integracaomercafacil.ClientMercafacil;
import br.telnerio.commons.core.integracaomercafacil.ClientMercafacilFactory;
import br.telnerio.commons.core.integracaomercafacil.GeraCouponMercafacil;
import br.telnerio.commons.core.integracaomercafacil.model.CouponMercaFacil;
import br.telnerio.commons.core.integracaomercafacil.model.response.GenericMercaFacilResponse;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.EndPointMercafacil;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioMercafacilRN;

public class EnvioCouponMercafacil {

    private final EndPointMercafacil endPoint = EndPointMercafacil.ENVIAR_VENDA;
    private final PdvControl pc = PdvControl.getPdvControl();
    /**
     * The operation is given by the caller rather than read from the context.
     */
    private final Operacao operacao;

    public EnvioCouponMercafacil(final Operacao operacao) {
        this.operacao = operacao;
    }

    public void enviar() {
        // Only concluded sales are sent, and only while the real-time integration feature is
        // active.
        if (!operacao.getTipo().isConcluido() || !operacao.getTipo().isVenda()) {
            return;
        }
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_MERCAFACIL_TEMPO_REAL)) {
            return;
        }

        try {
            // The pending entry is added before the coupon is built or sent, so a failure at any
            // later step leaves it open for this operation's id.
            EnvioMercafacilRN.getInstance().addPendencia(pc.getSessao(), operacao.getId(), endPoint);
            final CouponMercaFacil coupon = new GeraCouponMercafacil(operacao).gerar();
            pc.getPainelInfo().setaMensagem(ClientPafFactory.decodeString(""));
            pc.getLog().escreve("INFO    ", unscramble(""), coupon.getClientId());
            pc.getLog().escreve("INFO    ", ClientPafFactory.decodeString(""), coupon.getCoupon());
            pc.getLog().escreve("INFO    ", unscramble(""), coupon.getTransactionId());
            pc.getLog().escreve("INFO    ", ClientPafFactory.decodeString(""), operacao.isClubeMercafacil());
            enviarCoupon(coupon);
        } catch (UnicoMensagemUsuarioException e) {
            pc.getLog().escreveErro("SYSERR  ", e);
        } finally {
            pc.getPainelInfo().setaMensagemSemLog("");
        }
    }

    private void enviarCoupon(final CouponMercaFacil coupon) throws UnicoMensagemUsuarioException {
        // A client is obtained on each call for the session's branch.
        final ClientMercafacil factory = ClientMercafacilFactory.get(pc.getSessao().getFilial());
        final HttpClientResponse response = factory.coupons(coupon);

        // A non-OK status, or a body whose isSuccess is false, leaves the pending entry open;
        // concluirEnvio stores the returned request id.
        if (response.isOk()) {
            final GenericMercaFacilResponse genericResponse = factory.toObject(response.getEntity(), GenericMercaFacilResponse.class);
            pc.getLog().escreve("INFO    ", unscramble(""), genericResponse.isSuccess());
            pc.getLog().escreve("INFO    ", ClientPafFactory.decodeString(""), genericResponse.getRequestId());
            if (genericResponse.isSuccess()) {
                EnvioMercafacilRN.getInstance().concluirEnvio(pc.getSessao(), operacao.getId(), endPoint, genericResponse.getRequestId());
            }
        }
    }

    // Decodifica a string com XOR, alternando duas chaves a partir do ultimo caractere.
    public static String unscramble(String publicString) {

        int chaveUltimo = (3 ^ 5) << 4 ^ 1;
        int chavePenultimo = 4 << 4 ^ 1 << 1;

        int lengthFor = publicString.length();
        char arr[] = new char[lengthFor];

        // Walks from the last index down by two, XORing that index with the first key and the one
        // before it with the second. For length 3, indexes 2 and 0 use the first key and index 1
        // the second. The break stops at index 0, so an odd length never reads index -1, and an
        // empty string gives an empty result.
        for (int i = lengthFor - 1; i >= 0; i = i - 2) {
            arr[i] = (char) (publicString.charAt(i) ^ chaveUltimo);

            if (i - 1 < 0) {
                break;
            }
            arr[i - 1] = (char) (publicString.charAt(i - 1) ^ chavePenultimo);

        }

        final String result = new String(arr);

        return result;
    }

    public static String IIiIiiiIIIII(String s) {
        // Returns its argument unchanged, as do decodeString and decodeText.
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }
}
