/*
 * Replicates data over a date range the operator chooses. executa sets up the menu and shows a
 * ReplicaOperacaoView form. Function key 3 runs a native SQL update built from the form's two
 * dates, and ESC (control key 27) returns to OutrasFuncoesAcao. After a successful update the
 * action shows a message and also moves to OutrasFuncoesAcao; a missing date raises a user-facing
 * exception instead.
 */
package Sistema.Control;

import Sistema.Model.ComponenteFichaTecnica;
import Sistema.View.DoInBackGround;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.SqlNativo;

import java.time.LocalDate;

public class ReplicaOperacaoAcao extends AbstractAcaoFormPanel<ReplicaOperacaoView> {

	@Override
	public void executa() throws UnicoMensagemUsuarioException {
		getPC().getLog().escreve("", getClass().getSimpleName());
		getPC().getPainelEntradaSaida().habilitaMensagem("");
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC(DoInBackGround.decodeText(""));
		// Option 3 offered here is the same key that trataRequisicaoFuncao routes to
		// executaUpdate, so the two must change together.
		getPC().getPainelMenu().habilitaOpcao(3, "");
		setFormPanel(new ReplicaOperacaoView());
	}
	
	@Override
	public void trataRequisicaoFuncao(int tecla) throws UnicoMensagemUsuarioException {
		switch (tecla) {
			case 3:
				executaUpdate();
				break;
		}
	}
	
	@Override
	public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
		switch (tecla) {
			case 27:
				getPC().executaAcao(new OutrasFuncoesAcao());
				break;
		}
	}

	@SuppressWarnings("resource")
	private void executaUpdate() throws UnicoMensagemUsuarioException {
		// Either value may be null when its field was left empty; the check below deals with that
		// before any SQL is built.
		LocalDate inicio = getFormPanel().getTxtDataInicio().getValor();
		LocalDate fim = getFormPanel().getTxtDataFim().getValor();

		getPC().getLog().escreve("", new StringBuilder().append(ComponenteFichaTecnica.decodeString("")).append(inicio).append(DoInBackGround.decodeText("")).append(fim).toString());
		
		if (inicio != null && fim != null) {
			StringBuilder query = new StringBuilder();
			
			// Each date is inserted four times between fixed text fragments, written by
			// LocalDate.toString in its ISO yyyy-MM-dd form.
			query.append(ComponenteFichaTecnica.decodeString(""))
			.append(inicio)
			.append(DoInBackGround.decodeText(""))
			.append(fim)
			.append(ComponenteFichaTecnica.decodeString(""))
			.append(DoInBackGround.decodeText(""))
			.append(inicio)
			.append(ComponenteFichaTecnica.decodeString(""))
			.append(fim)
			
			.append(DoInBackGround.decodeText(""))
			
			.append(ComponenteFichaTecnica.decodeString(""))
			.append(inicio)
			.append(DoInBackGround.decodeText(""))
			.append(fim)
			.append(ComponenteFichaTecnica.decodeString(""))
			.append(DoInBackGround.decodeText(""))
			.append(inicio)
			.append(ComponenteFichaTecnica.decodeString(""))
			.append(fim)
			
			.append(DoInBackGround.decodeText("")); 
			
			
			SqlNativo sql = new SqlNativo(query.toString());
			sql.executaUpdate();
			sql.close();
			
			getPC().exibeMensagem(ComponenteFichaTecnica.decodeString(""), DoInBackGround.decodeText(""));
			getPC().executaAcao(new OutrasFuncoesAcao());
			
		} else {
			// Reached when either date is missing, so no update runs and the form stays open.
			throw new UnicoMensagemUsuarioException(ComponenteFichaTecnica.decodeString(""), DoInBackGround.decodeText(""));
		}
	}
}
