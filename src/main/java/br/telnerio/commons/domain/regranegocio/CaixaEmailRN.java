/*
 * Business rule for e-mail boxes (CaixaEmail): it resolves which address a user sends from, sends
 * a test message through a box's settings, and describes the grid. getEmailPadrao tries the user's
 * box first and the filial's box second, reading the fallback box id from PropriedadeRN.
 * testarEmail turns the box into ParametrosEmail with Email.getParametrosEmail before it calls
 * Email.enviar.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Email;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.CaixaEmailDAO;
import br.telnerio.commons.domain.pojo.CaixaEmail;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametrosEmail;
import br.telnerio.commons.domain.pojo.Usuario;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;

public class CaixaEmailRN extends AbstractRegraNegocio<CaixaEmail, CaixaEmailDAO> {

	public CaixaEmailRN() {
		super(new CaixaEmailDAO());
	}

	public CaixaEmailRN(CaixaEmailDAO dao) {
		super(dao);
	}

	public static CaixaEmailRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CaixaEmailRN.class);
	}

	/** O e-mail da caixa do usuário; sem ela (ou sem usuário), o da caixa padrão da filial, como Email.getParametrosEmail escolhe a de envio. */
	public String getEmailPadrao(Usuario usuario, Filial filial) {
		// A null user is treated the same as a user with no box.
		CaixaEmail caixaEmail = usuario != null ? usuario.getCaixaEmail() : null;
		// A box that exists but has a null or empty default address also falls through to the
		// filial's box.
		if (caixaEmail == null || Util.stringNullOrEmpty(caixaEmail.getEmailPadrao())) {
			// Filial property 45 is read as a Long and used as the id of the fallback box; if no
			// box has that id, the method returns null.
			caixaEmail = buscarPorId(PropriedadeRN.getInstance().getPropriedadeLong(filial, 45));
		}
		return caixaEmail != null ? caixaEmail.getEmailPadrao() : null;
	}

	/** Envia uma mensagem de teste pela caixa de e-mail informada (ainda que não gravada); true quando o servidor a aceita. */
	public Boolean testarEmail(Sessao sessao, CaixaEmail caixaEmail, String emailParaTeste) throws UnicoMensagemUsuarioException {
		ParametrosEmail parametros = Email.getParametrosEmail(sessao, caixaEmail);
		// The test address is the only variable argument; all the others are constants, so the
		// outcome depends only on the box settings and that address.
		return Email.enviar(sessao, parametros, emailParaTeste, null, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, null, false);
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// Display order: a zero-width first column with an empty label, then two shown columns 50
		// and 200 wide.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}
}
